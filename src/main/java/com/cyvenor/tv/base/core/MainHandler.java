/*
 * Shares one Handler bound to the main Looper across the process, so any Runnable posted through
 * it runs on the UI thread.
 */
package com.cyvenor.tv.base.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，全局共用一个
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        // The volatile read skips the lock once the handler exists, and the second check stops two
        // racing threads from each building one.
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
