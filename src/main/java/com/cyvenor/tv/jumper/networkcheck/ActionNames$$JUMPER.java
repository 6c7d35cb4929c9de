/*
 * Returns a new single-entry map from the network check jump key to its activity class name, kept
 * from shrinking by @Keep.
 */
package com.cyvenor.tv.jumper.networkcheck;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {

    public final Map<String/*Jump-Uri*/, String /* Class Name*/> getJUriNames() {
        Map<String, String> map = new HashMap<>();
        map.put("networkcheck/network_check", "com.cyvenor.tv.network.check.activity.NetworkCheckingActivity");

        return map;
    }
}
