/*
 * Maps the single play-history route path to its activity class name, returning a fresh one-entry
 * HashMap on each call.
 */
package com.cyvenor.tv.jumper.playhistory;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("playhistory/ott/playhistory", "com.cyvenor.tv.history.PlayHistoryActivity");
        return jUriNamesMaps;
    }
}
