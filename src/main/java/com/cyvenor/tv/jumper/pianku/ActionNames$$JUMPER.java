package com.cyvenor.tv.jumper.pianku;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the film library and the ranking route keys to their activity class names.
 */
@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("pianku/ott/pianku", "com.cyvenor.tv.pianku.PiankuActivity");
        jUriNamesMaps.put("pianku/ott/rank", "com.cyvenor.tv.pianku.RankActivity");
        return jUriNamesMaps;
    }
}
