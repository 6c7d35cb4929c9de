/*
 * Sends log lines to a LogPrinter that writes through android.util.Log. enabled gates every level,
 * and debug also gates verbose and debug lines; both start on. Aliases forward to the core
 * methods: debug, log and print go out at debug level, info at info, w at warn, and error at
 * error.
 */
package com.cyvenor.tv.base.core.log;

import android.util.Log;

/**
 * The program's log: every call goes to the {@link LogPrinter}, by default android.util.Log.
 * Debug and verbose lines are written only while the debug switch is on.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /**
     * Volatile, so a switch flipped on one thread is seen by loggers on other threads.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean debug = true;

    /**
     * Maps each level to the matching android.util.Log call; a null throwable just logs the
     * message.
     */
    private static LogPrinter printer = new LogPrinter() {
        @Override
        public void verbose(String tag, String msg, Throwable tr) {
            Log.v(tag, msg, tr);
        }

        @Override
        public void debug(String tag, String msg, Throwable tr) {
            Log.d(tag, msg, tr);
        }

        @Override
        public void info(String tag, String msg, Throwable tr) {
            Log.i(tag, msg, tr);
        }

        @Override
        public void warn(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }
    };

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setLogEnabled(boolean on) {
        enabled = on;
    }

    /**
     * 广播下发的调试日志开关，"1"/"true" 为打开
     */
    public static void setDebugLogSwitch(String value) {
        // Only "1" or "true" in any case turns debug on; any other value, null included, turns it
        // off.
        setDebug("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        // Needs both switches: with debug off, v and d print nothing even while enabled is on.
        if (enabled && debug) {
            // String.valueOf turns a null message into the text null instead of failing.
            printer.verbose(tag, String.valueOf(msg), null);
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (enabled && debug) {
            printer.debug(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        // Info, warn and error lines depend only on enabled, so they still appear when debug is
        // off.
        if (enabled) {
            printer.info(tag, String.valueOf(msg), null);
        }
    }

    public static void w(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) {
            printer.error(tag, String.valueOf(msg), tr);
        }
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (enabled) {
            printer.warn(tag, String.valueOf(msg), tr);
        }
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * Goes out at debug level, so it disappears when debug is off.
     */
    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }
}
