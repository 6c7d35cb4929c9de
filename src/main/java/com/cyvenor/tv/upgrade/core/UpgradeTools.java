/*
 * Runs periodic upgrade checks through a single lazily created instance. A Handler message,
 * MSG_CHECK, drives the loop: each runCheck asks the server for upgrade info and queues the next
 * check after the configured interval, which is at least 30 minutes. The reply reaches dealUpdate.
 * For a silent update it starts a background download and shows the tip once the download
 * completes. For any other update it cancels the periodic check and opens UpgradeTipActivity at
 * once. While an overlay activity is active, a check is put off by two seconds. The
 * mSilentDownloading flag keeps a second silent download from starting while one is running.
 */
package com.cyvenor.tv.upgrade.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.upgrade.download.DownloadError;
import com.cyvenor.tv.upgrade.download.Downloader;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;
import com.cyvenor.tv.upgrade.model.DownloadInfo;
import com.cyvenor.tv.upgrade.model.UpgradeInfo;
import com.cyvenor.tv.upgrade.report.UpgradeEvent;
import com.cyvenor.tv.upgrade.request.UpgradeParameterWrapper;
import com.cyvenor.tv.upgrade.request.UpgradeRequest;
import com.cyvenor.tv.upgrade.ui.UpgradeTipActivity;

public class UpgradeTools {
    private final String TAG = "UpgradeTools";
    /**
     * 定时检查的消息
     */
    private final int MSG_CHECK = 0x01;
    /**
     * 一分钟的毫秒数
     */
    private final int MINUTE_MS = 1000 * 60;
    /**
     * 定时检查最小间隔
     */
    private final int MIN_INTERVAL_MINUTES = 30;
    /**
     * 使用延迟检测的延时间隔
     */
    private final int BURROW_DELAY_MS = 2000;
    /**
     * Each delayed MSG_CHECK arrives here and runs a check. At most one is pending, because every
     * place that queues it first removes any earlier one.
     */
    private Handler mHandler;
    /**
     * Read once, in the constructor, and raised to at least 30. For example, a server value of 10
     * becomes 30, giving a delay of 1,800,000 ms.
     */
    private int mIntervalMinutes;
    /**
     * 标记静默下载的过程
     */
    private boolean mSilentDownloading = false;
    /**
     * Created on the first silent download and reused for later ones.
     */
    private Downloader mSilentDownload;

    /**
     * Kept only until a non-silent update opens the tip, which sets it to null.
     */
    private UpgradeCallback mCallback;

    private static UpgradeTools instance;

    /**
     * Creates the instance on the first call. The Handler built in the constructor is bound to the
     * looper of the thread making that call.
     */
    public static UpgradeTools getInstance() {
        if (instance == null) {
            instance = new UpgradeTools();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private UpgradeTools() {
        // Ignores msg.what; any message delivered here runs a full check.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                runCheck();
            }
        };
        loadCheckInterval();
    }

    /**
     * Storing a callback also starts a check right away.
     */
    public void setCallback(UpgradeCallback callBack) {
        mCallback = callBack;
        //添加监听后立即检测更新
        checkUpdate();
    }

    /**
     * 外部调用的升级主入口
     */
    public void checkUpdate() {
        //是否为遮挡页
        boolean isBurrow = ActivityStateManager.getInstance().isEnabled();
        Logger.i(TAG, "checkUpdate,isBurrow:" + isBurrow);
        // If this is called again during the 2 s delay, the pending message is replaced rather
        // than added, so only one check runs.
        if (isBurrow) {
            // 有遮罩Activity时延时检测
            mHandler.removeMessages(MSG_CHECK);
            mHandler.sendEmptyMessageDelayed(MSG_CHECK, BURROW_DELAY_MS);
        } else {
            runCheck();
        }
    }

    private void runCheck() {
        // Removes any pending check so that only the message queued below stays.
        mHandler.removeMessages(MSG_CHECK);
        UpgradeEvent.onCheckUpgrade();
        requestUpgradeInfo();
        // The next check is queued whatever the request returns. For example, 30 minutes × 60000
        // gives 1,800,000 ms.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK, mIntervalMinutes * MINUTE_MS);
    }

    private void loadCheckInterval() {
        mIntervalMinutes = ServerSideConfigs.getUpgradeCheckInterval();
        // 如果定时升级分钟数低于30分钟，默认使用30分钟
        if (mIntervalMinutes < MIN_INTERVAL_MINUTES) {
            mIntervalMinutes = MIN_INTERVAL_MINUTES;
        }
    }

    private void requestUpgradeInfo() {
        UpgradeRequest upgradeRequest = new UpgradeRequest(new TaskCallback<UpgradeInfo>() {
            @Override
            public void onSuccess(NetworkResult<UpgradeInfo> result) {
                // reportIfFailed returns true for a failed or empty result, which is reported
                // under "DL" and stops here. The already queued periodic check still runs.
                if (ErrorReportUtil.reportIfFailed("DL", result)) {
                    Logger.e("UpgradeModule", "doRequest success,but result is empty.");
                    return;
                }
                dealUpdate(result.getData());
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                Logger.e("UpgradeModule", "doRequest failed, errorObject:" + error + ", msg:" + msg);
                // Only reports the error; the next periodic check is still queued, so the request
                // is retried later.
                ErrorReporter.getInstance().reportServerError("DL", error,
                        null);
            }
        }, new UpgradeParameterWrapper());
        upgradeRequest.execute();
    }

    /**
     * 处理请求返回的升级信息
     *
     * @param info 升级信息实体结果
     */
    private void dealUpdate(UpgradeInfo info) {
        Logger.i(TAG, "---> dealUpdate, UpgradeInfo: " + (info == null ? null : info.toString()));
        if (info != null) {
            // Nothing happens unless an update is needed and a non-empty download URL is given.
            if (info.isNeedUpdate()) {
                if (!StringUtils.isStringEmpty(info.getUrl())) {
                    UpgradeEvent.initUpgradeInfo(info.getType(), info.getDesc(), info.getVer());
                    if (info.isSilentUpdate()) { // 是否为静默下载
                        doSilentDownload(info);
                    } else {
                        // Stops periodic checking: after the tip opens, no automatic check runs
                        // until checkUpdate is called again.
                        if (isDialogAllowed()) {
                            //清空定时检查
                            mHandler.removeMessages(MSG_CHECK);
                            mCallback = null;
                            showUpgradeTip(info, null);
                        }
                    }
                }
            }
        }

    }

    /**
     * 进入UpgradeTipActivity
     */
    private void showUpgradeTip(UpgradeInfo info, DownloadInfo downloadInfo) {
        Activity currentActivity = BaseActivity.getCurrentActivity();
        // With no usable foreground activity the tip is dropped and the periodic check is
        // scheduled again.
        if (currentActivity == null || currentActivity.isFinishing()) {
            Logger.e("UpgradeModule", "dealShowUpdateTipActivity but top activity is null or" +
                    " isFinishing.");
            mHandler.removeMessages(MSG_CHECK);
            mHandler.sendEmptyMessageDelayed(MSG_CHECK, mIntervalMinutes * MINUTE_MS);
            return;
        }
        // Both models travel as JSON strings. Download info is added only when it comes from a
        // finished silent download.
        Intent intent = new Intent(currentActivity, UpgradeTipActivity.class);
        // 传递信息
        intent.putExtra("JUMP_PARAMS_UPGRADE_INFO", JSON.toJSONString(info));
        if (null != downloadInfo) {
            intent.putExtra("JUMP_PARAMS_DOWNLOAD_INFO", JSON.toJSONString(downloadInfo));
        }
        currentActivity.startActivity(intent);
        UpgradeEvent.onUpgradeDialogShow();
    }

    /**
     * 是否允许弹出升级提示
     *
     * @return boolean
     */
    private boolean isDialogAllowed() {
        // Returns true, so every non-silent update goes on to the tip.
        return true;
    }

    /**
     * 策略返回为静默升级模式，则启动静默下载
     */
    private void doSilentDownload(final UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return;
        }
        // 避免重复静默下载
        if (mSilentDownloading) {
            Logger.w(TAG, "doSilentDownload, but mSilentDownloading.");
            return;
        }

        // Periodic checks stop while the download runs. They resume only if showUpgradeTip finds
        // no usable activity, or if checkUpdate is called again.
        mHandler.removeMessages(MSG_CHECK);
        Logger.i(TAG, "doSilentDownload:" + upgradeInfo.getUrl());
        if (mSilentDownload == null) {
            mSilentDownload = new Downloader();
        }
        DownloadInfo info = UpgradeUtils.buildDownloadInfo(upgradeInfo);
        mSilentDownload.startDownload(info);
        mSilentDownloading = true;
        mSilentDownload.setListener(new Downloader.OnDownloadListener() {

            @Override
            public void onProgress(String tag, int progress) {
                Logger.i(TAG, "silent download onProgressChanged:" + progress);
            }

            @Override
            public void onCompleted(String downloadPath, DownloadInfo downloadInfo) {
                // The tip receives the downloaded file's info, so it can install without
                // downloading again. The flag is cleared only after that.
                showUpgradeTip(upgradeInfo, downloadInfo);
                mSilentDownloading = false;
            }

            @Override
            public void onStatusChanged(String tag, DownloadError downloadError,
                                        DownloadInfo currentDownloadInfo) {
                // Any status report clears the flag, so a later check may start a new silent
                // download.
                mSilentDownloading = false;
            }
        });

    }
}
