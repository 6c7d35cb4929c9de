package com.cyvenor.tv.jumper.video;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the brief player route key to its activity class name.
 */
@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("video/briefPlayer", "com.cyvenor.tv.video.player.BriefVodPlayerActivity");
        return jUriNamesMaps;
    }
}
