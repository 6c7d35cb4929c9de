/*
 * Supplies the application Context without one being passed in: it calls
 * ActivityThread.currentActivityThread() by reflection and then getApplication() on the result.
 * Failures are printed and give null, so callers must handle a null Context.
 */
package com.cyvenor.cdn;

import android.content.Context;

import java.lang.reflect.Method;

public class AppContextHolder {
    private static Context context = null;

    public static Context getContext() {
        // Only a non-null result is cached, so the reflective lookup runs again on every call
        // until it succeeds.
        if (context != null) return context;
        Object activityThread = getActivityThread();
        if (activityThread != null) {
            try {
                Method getApplicationMethod = activityThread.getClass().getDeclaredMethod("getApplication");
                getApplicationMethod.setAccessible(true);
                context = (Context) getApplicationMethod.invoke(activityThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }

    private static Object getActivityThread() {
        Object activityThread = null;
        try {
            Method currentActivityThreadMethod = Class.forName("android.app.ActivityThread")
                .getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            activityThread = currentActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityThread;
    }
}
