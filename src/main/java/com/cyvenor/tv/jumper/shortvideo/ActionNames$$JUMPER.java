package com.cyvenor.tv.jumper.shortvideo;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the short video route key to its activity class name.
 */
@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("shortvideo/ott/shortVideoContent", "com.cyvenor.tv.shortvideo.activity.ShortVideoContentActivity");
        return jUriNamesMaps;
    }
}
