package com.cyvenor.tv.jumper.hotfix;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the patch intro route key to its activity class name.
 */
@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("hotfix/hotfix_intro", "com.cyvenor.tv.hotfix.activity.HotfixIntroActivity");
        return jUriNamesMaps;
    }
}
