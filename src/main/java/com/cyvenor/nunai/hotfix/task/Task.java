/*
 * Base for background work. Subclasses put their body in onExecute, and the final run catches any
 * Exception, passes a message with the class name to a.b and returns normally. Errors still
 * propagate.
 */
package com.cyvenor.nunai.hotfix.task;

import com.tencent.tinker.lib.f.a;

/**
 * 在工作线程执行的任务，异常只记录日志
 */
public abstract class Task implements Runnable {

    private static final String TAG = "Tinker.Task";

    protected abstract void onExecute() throws Exception;

    @Override
    public final void run() {
        try {
            onExecute();
        } catch (Exception e) {
            a.b(TAG, getClass().getSimpleName() + " failed: " + e);
        }
    }
}
