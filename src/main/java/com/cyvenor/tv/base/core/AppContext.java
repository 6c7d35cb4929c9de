package com.cyvenor.tv.base.core;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Holds the application context for the whole program.
 */
public class AppContext {

    private static Context context;
    private static Method currentApplication;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /**
     * The running Application, looked up through ActivityThread on each call so a process that
     * gets a new Application (as each test does) never sees a stale one. The context given to init
     * is the fallback while ActivityThread has none.
     */
    public static Context getContext() {
        Context app = currentApplication();
        return app != null ? app : context;
    }

    public static Application getInstance() {
        return (Application) getContext();
    }

    private static Context currentApplication() {
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Context) currentApplication.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
