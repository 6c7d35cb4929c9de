/*
 * Another entry point to the same shared main-Looper handler that MainHandler holds.
 */
package com.cyvenor.tv.base.core;

import android.os.Handler;

/**
 * 主线程 Handler（即 {@link MainHandler}）
 */
public class MainThreadHelper {

    public static Handler getMainHandler() {
        return MainHandler.getInstance();
    }
}
