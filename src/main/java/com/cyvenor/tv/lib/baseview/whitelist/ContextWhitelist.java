/*
 * Process-wide gate that decides whether a context may be used, created lazily through a holder
 * class. When the gate is enabled and has at least one key, a context passes only if the current
 * key is in the key list and the context's class name is listed. Otherwise the result is the
 * enabled flag itself.
 */
package com.cyvenor.tv.lib.baseview.whitelist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContextWhitelist {
    private boolean enabled;

    @NonNull
    private List<String> keys = new ArrayList<>();
    @NonNull
    private List<String> classNames = new ArrayList<>();
    @NonNull
    private Set<Object> seenObjects = new HashSet<>();
    private String key;
    private static ContextWhitelist instance;

    private ContextWhitelist() {
    }

    public static ContextWhitelist getInstance() {
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }
        return instance;
    }

    public boolean isActive() {
        return enabled && keys.size() > 0;
    }

    public boolean isAllowed(Context context) {
        // A wrapper that is not an Activity is unwrapped one level, so the check sees the class of
        // its base context.
        if (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return isActive() ? keys.contains(key) && context != null && context.getClass() != null && classNames.contains(context.getClass().getName()) : enabled;
    }

    private static class SingletonHolder {
        private static final ContextWhitelist INSTANCE = new ContextWhitelist();
    }
}
