package com.cyvenor.nunai.sdk.util;

import android.util.Log;

/**
 * Log output of the history sdk, under one tag prefix.
 */
public class HistoryLogger {
    private static final String PREFIX = "NunaiHistory-";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }
}
