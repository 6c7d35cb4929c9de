/*
 * Runs downloads started from a page. doRequest checks the server switch and fetches the download
 * info for the given id; start cancels the previous task and hands a new ApkDownTask to a
 * single-thread executor. The shared callback logs progress and, on COMPLETED, installs the APK
 * from the info's file path. The task field always holds the most recently started task.
 */
package com.cyvenor.tv.h5.apkdown;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;
import com.cyvenor.tv.upgrade.download.DownloadError;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 页面发起的应用下载：取下载信息，下载并校验，完成后安装。同一时间只下载一个应用。
 */
public class ApkDownManager {
    private final String tag = "ApkDownManager";
    /**
     * One worker thread, so a new task waits until the previous one leaves the thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ApkDownTask task;

    private final ApkDownCallback callback = new ApkDownCallback() {
        @Override
        public void onProgress(String appId, int progress) {
            Logger.d(tag, "onProgress " + appId + ": " + progress);
        }

        @Override
        public void onStateChanged(String appId, DownloadError state, ApkDownInfo info) {
            Logger.i(tag, "onStateChanged " + appId + ": " + state);
            if (state == DownloadError.COMPLETED) {
                UpgradeUtils.installApk(info.getFilePath());
            }
        }
    };

    public void doRequest(final String apkDownId, String jumpUri) {
        // With the server switch off, nothing is requested and nothing happens.
        if (!ServerSideConfigs.getH5ApkDownEnable()) {
            return;
        }
        MgtvParameterWrapper parameter = new MgtvParameterWrapper();
        parameter.put("apkDownId", apkDownId);
        new ApkDownInfoRequest(new TaskCallback<ApkDownInfo>() {
            @Override
            public void onSuccess(NetworkResult<ApkDownInfo> result) {
                ApkDownInfo info = result.getData();
                // An empty reply is dropped without logging; only request failures are logged.
                if (info != null) {
                    // Writes the requested id onto the info, replacing whatever the server sent.
                    info.setDownloadAppId(apkDownId);
                    start(info);
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                Logger.e(tag, "doRequest failed: " + msg);
            }
        }, parameter).execute();
    }

    /**
     * synchronized so two replies cannot interleave the cancel and the replacement and leave two
     * tasks counted as current.
     */
    private synchronized void start(ApkDownInfo info) {
        if (task != null) {
            // The previous task is cancelled even if it has already finished.
            task.cancel();
        }
        task = new ApkDownTask(info, callback);
        executor.execute(task);
    }
}
