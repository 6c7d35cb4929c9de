package com.cyvenor.tv.base.core;

import android.app.Application;
import android.content.Context;

import com.cyvenor.cdn.AppContextHolder;

/**
 * Holds the application context for the whole program.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /**
     * Before init, the context is looked up through ActivityThread.
     */
    public static Context getContext() {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return context;
    }

    public static Application getInstance() {
        return (Application) getContext();
    }
}
