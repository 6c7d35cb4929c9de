/*
 * Maps the voice-search and text-input search route paths to their activity class names, returning
 * a newly built HashMap from getJUriNames on each call.
 */
package com.cyvenor.tv.jumper.search;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("search/ott/searchVoice", "com.cyvenor.tv.search.voicesearch.SearchVoiceActivity");
        jUriNamesMaps.put("search/ott/searchInput", "com.cyvenor.tv.search.SearchMainActivity");
        return jUriNamesMaps;
    }
}
