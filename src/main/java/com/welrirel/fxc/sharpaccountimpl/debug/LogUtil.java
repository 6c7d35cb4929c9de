package com.welrirel.fxc.sharpaccountimpl.debug;

import android.util.Log;

/**
 * Log output of the Sharp account library, under one tag unless the caller gives its own.
 */
public class LogUtil {
    private static final String TAG = "FxcAccount";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
