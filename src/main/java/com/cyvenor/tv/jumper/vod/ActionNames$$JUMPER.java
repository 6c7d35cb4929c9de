/*
 * Maps three video-on-demand route paths to player activity class names. The paths are exact
 * HashMap keys, so vod/player, vod/player/dynamic and vod/player/detail are three separate
 * entries, and none of them matches another.
 */
package com.cyvenor.tv.jumper.vod;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("vod/player/dynamic", "com.cyvenor.tv.vod.activity.VodDynamicActivity");
        jUriNamesMaps.put("vod/player", "com.cyvenor.tv.vod.activity.VodPlayerActivity");
        jUriNamesMaps.put("vod/player/detail", "com.cyvenor.tv.vod.activity.VodPlayerDetailActivity");
        return jUriNamesMaps;
    }
}
