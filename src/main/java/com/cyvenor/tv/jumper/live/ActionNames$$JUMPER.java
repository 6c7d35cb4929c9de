package com.cyvenor.tv.jumper.live;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the full-screen carousel route key to its activity class name.
 */
@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("live/carousel/player/full", "com.cyvenor.tv.live.activity.LiveFullModeActivity");
        return jUriNamesMaps;
    }
}
