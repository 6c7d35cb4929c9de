/*
 * Two static single-thread executors. Tasks on the same executor never overlap, and immediate
 * tasks start in submission order. Worker tasks and download tasks can run at the same time as
 * each other. Delayed worker tasks share the one worker thread.
 */
package com.cyvenor.nunai.hotfix.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 热修复的工作线程与下载线程，各一个，任务按提交顺序执行
 */
public class TaskManager {

    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor();
    private static final ScheduledExecutorService DOWNLOAD = Executors.newSingleThreadScheduledExecutor();

    public static void runOnWorkerThread(Task task) {
        WORKER.execute(task);
    }

    public static void runOnWorkerThread(Task task, long delayMillis) {
        WORKER.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runOnDownloadThread(Task task) {
        DOWNLOAD.execute(task);
    }
}
