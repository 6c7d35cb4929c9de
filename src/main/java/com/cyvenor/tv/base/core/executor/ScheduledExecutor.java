/*
 * Runs tasks at once on a two-thread scheduled pool, exposing only immediate execution and
 * shutdown; after shutdown, the next task builds a new pool.
 */
package com.cyvenor.tv.base.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可定时执行的线程池
 */
public class ScheduledExecutor {

    private static final ExecutorHolder HOLDER = new ExecutorHolder() {
        @Override
        protected ExecutorService create() {
            return Executors.newScheduledThreadPool(2);
        }
    };

    public static void execute(Runnable r) {
        HOLDER.execute(r);
    }

    public static void shutdown() {
        HOLDER.shutdown();
    }
}
