/*
 * Runs tasks on a fixed pool sized to the CPU count with a minimum of 2, so one core gives 2
 * threads and eight give 8, and extra tasks wait in the queue.
 */
package com.cyvenor.tv.base.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定线程数、并行执行的线程池
 */
public class ParallelExecutor {

    private static final ExecutorHolder HOLDER = new ExecutorHolder() {
        @Override
        protected ExecutorService create() {
            return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
    };

    public static void execute(Runnable r) {
        HOLDER.execute(r);
    }

    public static void shutdown() {
        HOLDER.shutdown();
    }
}
