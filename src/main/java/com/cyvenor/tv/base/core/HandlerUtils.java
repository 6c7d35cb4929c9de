/*
 * Offers four alias getters that all return MainHandler.getInstance(), so every caller shares one
 * Handler and its message queue.
 */
package com.cyvenor.tv.base.core;

import android.os.Handler;

/**
 * 取主线程 Handler（即 {@link MainHandler}）
 */
public class HandlerUtils {

    public static Handler getInstance() {
        return MainHandler.getInstance();
    }

    public static Handler getHandler() {
        return MainHandler.getInstance();
    }

    public static Handler getMainHandler() {
        return MainHandler.getInstance();
    }

    public static Handler getUiHandler() {
        return MainHandler.getInstance();
    }
}
