/*
 * Tracks running download tasks by task id, starts each one as a DownloadRunnable through
 * ThreadUtil.runOnSerialExecutor, and passes their results and progress to one OnDownloadListener
 * on the main thread. All runnables share one callback. A result removes the task from the map and
 * posts onCompleted or onStatusChanged, while progress is posted as onProgress. Stopping a task
 * pauses its runnable, which drops that runnable's link to the callback.
 */
package com.cyvenor.tv.upgrade.download;

import android.os.Handler;
import android.os.Looper;

import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.upgrade.model.DownloadInfo;

import java.util.concurrent.ConcurrentHashMap;

import static com.cyvenor.tv.upgrade.download.DownloadError.COMPLETED;

/**
 * 下载器，负责下载任务的管理，包括下载状态通知，下载任务停止，任务移除等操作
 */
public class Downloader {

    private final String TAG = "Downloader";
    // 消息回调Handler
    private Handler handler = new Handler(Looper.getMainLooper());
    // 正在运行的下载任务列表
    private final ConcurrentHashMap<String, DownloadRunnable> runningTasks;
    // 下载消息回调监听器
    private OnDownloadListener listener;
    // 下载状态切换回调，停止,移除任务
    private final DownloadListener callback;

    // 下载消息回调监听接口
    public interface OnDownloadListener {
        /**
         * 下载状态改变回调方法
         * @param taskId 下载任务id
         * @param status 下载状态
         * @param downloadInfo 下载信息
         */
        void onStatusChanged(String taskId, DownloadError status, DownloadInfo downloadInfo);
        /**
         * 下载进度改变回调方法
         * @param taskId 下载任务id
         * @param progress 下载进度
         */
        void onProgress(String taskId, int progress);
        
        /**
         * Called on the main thread instead of onStatusChanged when a runnable reports COMPLETED.
         */
        void onCompleted(String taskId, DownloadInfo downloadInfo);
    }

    /**
     * 构造方法
     */
    public Downloader() {
        runningTasks = new ConcurrentHashMap<>();
        callback = new DownloadListener() {
            @Override
            public void onError(String taskId, final DownloadError status, final DownloadInfo
                    downloadInfo) {
                // Any result, success or failure, ends the task, so the same task id can be
                // started again; pausing the finished runnable only sets its flag and clears its
                // listener.
                removeTask(taskId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read on the main thread when the post runs, not when the
                        // event was raised.
                        if (listener != null) {
                            if (status == COMPLETED) {
                                listener.onCompleted(downloadInfo.getTaskId(), downloadInfo);
                            } else {
                                listener.onStatusChanged(downloadInfo.getTaskId(), status, downloadInfo);
                            }
                        }
                    }
                });
            }
            
            @Override
            public void onProgressChanged(final String taskId, final int progress) {
                // Each progress step becomes a separate post to the main looper, so updates arrive
                // in the order the worker sent them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(taskId, progress);
                        }
                    }
                });
            }
        };
    }
    
    /**
     * 设置回调监听器
     *
     * @param listener 回调监听器
     */
    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 添加下载任务
     *
     * @param downloadInfo 下载信息
     */
    public void startDownload(DownloadInfo downloadInfo) {
        Logger.e(TAG, "startDownload DownloadInfo：" + (downloadInfo == null ? null : downloadInfo.toString()));
        if (downloadInfo == null) {
            return;
        }
        // A task id that is already in the map is ignored, so a second start does not run a
        // duplicate download.
        if (runningTasks.containsKey(downloadInfo.getTaskId())) {
            Logger.e(TAG, "Download task already running, ignore the download request");
            return;
        }
        DownloadRunnable runnable = new DownloadRunnable(downloadInfo, callback);
        // The task is registered before it is submitted, so a result that arrives quickly still
        // finds and removes it.
        runningTasks.put(downloadInfo.getTaskId(), runnable);
        ThreadUtil.runOnSerialExecutor(runnable);
    }

    /**
     * 停止下载任务
     */
    public void cancelAll() {
        for (String key : runningTasks.keySet()) {
            final DownloadRunnable runnable = runningTasks.get(key);
            if (runnable != null) {
                // Pausing stops the copy loop at its next read and clears the runnable's listener,
                // so paused tasks normally send no further callbacks.
                runnable.pause();
            }
        }
        runningTasks.clear();
    }

    /**
     * 停止指定任务
     * @param taskId 任务id
     */
    public void removeTask(String taskId) {
        // remove() returns the runnable only once, so each registration is paused at most once.
        final DownloadRunnable runnable = runningTasks.remove(taskId);
        if (runnable != null) {
            runnable.pause();
        }
    }
}
