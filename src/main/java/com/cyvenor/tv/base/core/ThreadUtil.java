/*
 * Provides static entry points for running Runnables on the app's shared executors or on a fresh
 * thread, and for shutting those executors down.
 */
package com.cyvenor.tv.base.core;

import com.cyvenor.tv.base.core.executor.CachedExecutor;
import com.cyvenor.tv.base.core.executor.ParallelExecutor;
import com.cyvenor.tv.base.core.executor.ScheduledExecutor;
import com.cyvenor.tv.base.core.executor.SerialExecutor;
import com.cyvenor.tv.base.core.executor.SingleThreadExecutor;

public class ThreadUtil {

    public static void runOnSerialExecutor(Runnable r) {
        SerialExecutor.execute(r);
    }

    public static void runOnParallelExecutor(Runnable r) {
        ParallelExecutor.execute(r);
    }

    public static void runOnCachedExecutor(Runnable r) {
        CachedExecutor.execute(r);
    }

    public static void runOnScheduledExecutor(Runnable r) {
        ScheduledExecutor.execute(r);
    }

    public static void runOnNewThread(Runnable r) {
        // Starts a new, unpooled thread on every call, which releaseExecutors does not stop.
        new Thread(r).start();
    }

    /**
     * Calls shutdown on each executor class in turn. What happens to queued or later tasks is
     * decided by those classes.
     */
    public static void releaseExecutors() {
        SerialExecutor.shutdown();
        SingleThreadExecutor.shutdown();
        ParallelExecutor.shutdown();
        CachedExecutor.shutdown();
        ScheduledExecutor.shutdown();
    }
}
