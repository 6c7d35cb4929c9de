/*
 * Runs the app's startup sequence and reports the outcome to one SpsTaskListener, with the timeout
 * and the cached-success callback running on the main looper. A caller sets the listener, may
 * start the 15-second timeout with startTimeoutTimer, then calls startTasks. A server failure or
 * request failure cancels that timeout directly, and success cancels it through notifySuccess; if
 * the timeout fires instead, it raises a timeout error. A process-wide flag remembers a successful
 * run, so later runners succeed at once. Around that core sit helpers for preloading, post-startup
 * work, load-time logging, error pages and page reports; release clears pending callbacks and the
 * listener.
 */
package com.cyvenor.tv.startup;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.MainThreadHandler;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.hotfix.HotfixManager;
import com.cyvenor.tv.lib.network.NetworkInitialTools;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StartTaskCallback;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.message.AppMessageManager;
import com.cyvenor.tv.netconfig.NetConfigInitializer;
import com.cyvenor.tv.netconfig.TerminalSettingsLoader;
import com.cyvenor.tv.sdk.ad.api.BootAdManager;
import com.cyvenor.tv.sdk.ad.engine.LoadingAdPresenter;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ErrorPageJumpParams;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.upgrade.core.UpgradeTools;

/**
 * 应用启动任务：网络初始化（服务端配置）后取用户信息，结果经SpsTaskListener返回。
 * 启动器、自启动服务、外部跳转和简版播放器共用；子类可替换用户信息等步骤。
 */
public class TaskRunner {

    private static final String TAG = "TaskRunner";

    /**
     * 15 000 ms; startTimeoutTimer posts timeoutRunnable after this delay, and it fires only if
     * nothing removes it first.
     */
    private static final long START_TIMEOUT = 15 * 1000;

    /**
     * 启动任务在进程内成功过一次后，后续的启动直接返回成功，直到resetStartTaskState
     */
    private static boolean startTasksDone;

    /**
     * Bound to the main looper, so the timeout and the cached-success callback run on the main
     * thread whichever thread called startTasks or startTimeoutTimer.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected SpsTaskListener taskView;

    /**
     * Posted by startTimeoutTimer; builds a RequestError of the timeout type and hands it first to
     * onStartTaskTimeout, then to reportError. It leaves startTasksDone false, so a later
     * startTasks runs network init again.
     */
    protected final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.e(TAG, "start tasks timeout");
            // With no listener set, the timeout is only logged.
            if (taskView != null) {
                RequestError error = new RequestError();
                error.setErrorType(RequestError.ERROR_TYPE_TIMEOUT);
                taskView.onStartTaskTimeout(error);
                taskView.reportError(error);
            }
        }
    };

    private Context context;

    /**
     * 0 means no load is being timed, and reportFinish then does nothing.
     */
    private long loadingStartTime;

    public void setTaskListener(SpsTaskListener listener) {
        this.taskView = listener;
    }

    public void bindContext(Context context) {
        this.context = context;
    }

    /**
     * Clears the process-wide success flag and the loaded state of both config loaders, so the
     * next startTasks runs network init again instead of returning cached success.
     */
    public void resetStartTaskState() {
        startTasksDone = false;
        NetConfigInitializer.resetLoaded();
        TerminalSettingsLoader.resetLoaded();
    }

    /**
     * Runs the two subclass hooks, reporter first; both are empty here.
     */
    public void prepareStartTasks() {
        initReporter();
        initExtraTasks();
    }

    /**
     * 网络初始化成功后取用户信息；requestUserInfo返回true时由它自己回调结果
     */
    public void startTasks() {
        if (startTasksDone) {
            // 异步回调，调用方在startTasks之后设置的计时器会被成功回调取消
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifySuccess();
                }
            });
            return;
        }
        NetworkInitialTools.init(new StartTaskCallback() {
            @Override
            public void onSuccess(NetworkResult result) {
                Logger.i(TAG, "network init success");
                // When requestUserInfo returns true, nothing on this path cancels the timeout, so
                // it stays armed until cancelTimeout is called.
                if (!requestUserInfo()) {
                    notifySuccess();
                }
            }

            @Override
            public void onStartTaskFailure(ServerErrorObject errorObject) {
                // Cancelling before the dialog keeps the timeout from firing on top of the error;
                // startTasksDone stays false, so a retry runs network init again.
                cancelTimeout();
                if (taskView != null) {
                    taskView.showServerErrorDialog(errorObject);
                    taskView.reportServerError(errorObject);
                }
            }

            @Override
            public void onRequestFailure(RequestError error, String errorMsg) {
                // Same order as a server failure: stop the timeout, then show the network error
                // and report it.
                cancelTimeout();
                if (taskView != null) {
                    taskView.showNetWorkErrorDialog(error, errorMsg);
                    taskView.reportError(error);
                }
            }
        });
    }

    /**
     * The one place that marks startup done: it cancels the timeout, sets the process-wide flag,
     * then tells the listener. It is reached only from the cached path and from network success
     * when requestUserInfo returns false.
     */
    private void notifySuccess() {
        cancelTimeout();
        startTasksDone = true;
        if (taskView != null) {
            taskView.onStartTaskSuccess();
        }
    }

    protected void initReporter() {
    }

    /**
     * @return true 表示用户信息步骤会自己回调结果
     */
    protected boolean requestUserInfo() {
        return false;
    }

    protected void initExtraTasks() {
    }

    public void preloadResources() {
        LiveDataProvider.getInstance().preloadChannelList();
    }

    /**
     * Starts both config loaders with no callback, so no result comes back here;
     * resetStartTaskState clears their loaded state.
     */
    public void preloadConfigs() {
        new NetConfigInitializer().start(null);
        new TerminalSettingsLoader().loadTerminalSettings(null);
    }

    /**
     * Removing first makes a second call restart the 15 s window rather than queue a second
     * timeout.
     */
    public void startTimeoutTimer() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, START_TIMEOUT);
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * 记录加载开始的时间，reportFinish上报从此刻起的加载时长
     */
    public void startLoadingTimer() {
        loadingStartTime = TimeUtil.currentTimeMillis();
    }

    /**
     * Setting 0 makes the next reportFinish a no-op until startLoadingTimer runs again.
     */
    public void cancelLoading() {
        loadingStartTime = 0;
    }

    public void reportFinish() {
        if (loadingStartTime > 0) {
            reportStartTime(loadingStartTime);
        }
    }

    /**
     * Only logs the elapsed time: with a start of 1000 and the clock at 3500, it logs "start time:
     * 2500ms".
     */
    public void reportStartTime(long startTimestamp) {
        Logger.i(TAG, "start time: " + (TimeUtil.currentTimeMillis() - startTimestamp) + "ms");
    }

    /**
     * 进入首页时：加载应用消息，安排每日任务弹窗（与开机广告结束后相同）
     */
    public void prepareHomeJump() {
        AppMessageManager.getInstance().loadMessages();
        DailyTaskController.INSTANCE.scheduleAutoShow();
    }

    /**
     * 启动完成后：补丁说明与补丁查询、升级检查（与开机广告结束后相同），再为下次启动与点播加载页拉取广告
     */
    public void runAfterStartTasks() {
        HotfixManager.getInstance().loadUpdateNotes();
        HotfixManager.getInstance().updatePatches();
        // 首页打开后再检查升级，提示才落在首页而不是正在关闭的启动页上
        MainThreadHandler.getInstance().postDelayed(() -> UpgradeTools.getInstance().setCallback(null), 1000);
        BootAdManager.getInstance().requestAd();
        LoadingAdPresenter.INSTANCE.requestLoadingAd();
    }

    /**
     * Stops both timers, so the timeout can no longer fire and a later reportFinish logs nothing.
     */
    public void finishStartup() {
        cancelTimeout();
        cancelLoading();
    }

    /**
     * 打开错误页，带上出错的uri、网络错误或服务端错误
     */
    public void showErrorDialog(Context context, boolean burrowError, Uri uri, RequestError requestError,
                                ServerErrorObject serverErrorObject) {
        // Each error object is turned into a JSON string with fastjson, and a null input stays
        // null, so the error page receives only strings and a flag.
        ErrorPageJumpParams params = new ErrorPageJumpParams();
        params.setUri(uri == null ? null : uri.toString());
        params.setErrorObject(requestError == null ? null : JSON.toJSONString(requestError));
        params.setServerErrorObject(serverErrorObject == null ? null : JSON.toJSONString(serverErrorObject));
        params.setBurrowError(burrowError);
        PageJumper.openErrorPage(params);
    }

    /**
     * Passes the page name and both error objects unchanged to ErrorReporter.
     */
    public void reportStartError(String pageName, RequestError requestError, ServerErrorObject serverErrorObject) {
        ErrorReporter.getInstance().reportServerError(pageName, requestError, serverErrorObject);
    }

    /**
     * Forwards isFinish as the firstEnter argument, with no extra.
     */
    public void reportPageDuration(String pageName, long duration, boolean isFinish) {
        reportPageView(pageName, duration, isFinish, null);
    }

    /**
     * Duration and firstEnter appear only in the log line; the event sent through DeviceInfo
     * carries just the page name and extra.
     */
    public void reportPageView(String pageName, long duration, boolean firstEnter, String extra) {
        Logger.i(TAG, "page " + pageName + " duration " + duration + " first " + firstEnter + " " + extra);
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPageName(pageName);
        builder.setParam(extra);
        DeviceInfo.getInstance().report(builder.build());
    }

    /**
     * removeCallbacksAndMessages(null) drops both the pending timeout and any queued
     * cached-success post, so the listener is not called after release.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        taskView = null;
        context = null;
    }
}
