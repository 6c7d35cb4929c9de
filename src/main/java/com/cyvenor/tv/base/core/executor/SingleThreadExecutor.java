/*
 * Holds a lazily built single-thread pool and exposes only shutdown, which stops the pool if one
 * exists and clears it.
 */
package com.cyvenor.tv.base.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程的线程池（ThreadUtil 只负责关闭它）
 */
public class SingleThreadExecutor {

    private static final ExecutorHolder HOLDER = new ExecutorHolder() {
        @Override
        protected ExecutorService create() {
            return Executors.newSingleThreadExecutor();
        }
    };

    public static void shutdown() {
        HOLDER.shutdown();
    }
}
