/*
 * Runs tasks on a cached pool that reuses idle threads and adds new ones when none is free; after
 * shutdown, the next task builds a new pool.
 */
package com.cyvenor.tv.base.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按需创建线程的线程池
 */
public class CachedExecutor {

    private static final ExecutorHolder HOLDER = new ExecutorHolder() {
        @Override
        protected ExecutorService create() {
            return Executors.newCachedThreadPool();
        }
    };

    public static void execute(Runnable r) {
        HOLDER.execute(r);
    }

    public static void shutdown() {
        HOLDER.shutdown();
    }
}
