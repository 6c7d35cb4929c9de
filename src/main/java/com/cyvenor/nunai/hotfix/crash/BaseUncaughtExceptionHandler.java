/*
 * Passes each uncaught throwable, with a tag and message, to a.b, then forwards it to the default
 * handler that was installed when this object was created. If there was no default handler,
 * handling ends there.
 */
package com.cyvenor.nunai.hotfix.crash;

import com.tencent.tinker.lib.f.a;

/**
 * 记录未捕获的java异常，再交给原来的默认处理器
 */
public class BaseUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Tinker.UncaughtHandler";

    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        a.b(TAG, "uncaughtException: " + ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
