/*
 * Runs tasks one at a time on a single thread, in submission order; after shutdown a new pool is
 * built, so tasks from the old and new pools can overlap.
 */
package com.cyvenor.tv.base.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按提交顺序逐个执行的线程池
 */
public class SerialExecutor {

    private static final ExecutorHolder HOLDER = new ExecutorHolder() {
        @Override
        protected ExecutorService create() {
            return Executors.newSingleThreadExecutor();
        }
    };

    public static void execute(Runnable r) {
        HOLDER.execute(r);
    }

    public static void shutdown() {
        HOLDER.shutdown();
    }
}
