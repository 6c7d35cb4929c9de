/*
 * Base for the static executors: each holder has one lazily created pool, guarded by its own lock
 * so that concurrent first calls build only one.
 */
package com.cyvenor.tv.base.core.executor;

import java.util.concurrent.ExecutorService;

/**
 * 懒创建一个线程池，shutdown 之后下次使用时重新创建
 */
abstract class ExecutorHolder {

    private ExecutorService executor;

    protected abstract ExecutorService create();

    synchronized void execute(Runnable r) {
        if (executor == null) {
            executor = create();
        }
        executor.execute(r);
    }

    synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            // Cleared after shutdown, so the next execute builds a fresh pool instead of being
            // rejected.
            executor = null;
        }
    }
}
