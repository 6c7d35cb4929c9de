/*
 * Returns a fresh map from the jump key "ad/banner" to the fully qualified banner ad activity
 * class name; @Keep guards the class from shrinking.
 */
package com.cyvenor.tv.jumper.ad;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {

    public final Map<String/*Jump-Uri*/, String /* Class Name*/> getJUriNames() {
        Map<String, String> map = new HashMap<>();
        map.put("ad/banner", "com.cyvenor.tv.ad.activity.BannerAdActivity");

        return map;
    }
}
