/*
 * Entry page that decides where the app goes after launch. onCreate starts two independent jobs:
 * the startup task chain through a TaskRunner and the boot-ad cache lookup through BootAdManager.
 * Each job sets its own done flag and then checks the other's, so the later of the two calls
 * proceedAfterCache. That opens the boot ad page if the cache had an ad, or else the channel home,
 * and then finishes this page. Fatal task outcomes report the start time, show an error dialog and
 * finish; report-only errors leave the page waiting.
 */
package com.cyvenor.tv.launcher;

import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.R;
import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.api.BootAdManager;
import com.cyvenor.tv.sdk.ad.api.OnGetBootAdCacheCallBack;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayRouter;
import com.cyvenor.tv.startup.SpsTaskListener;
import com.cyvenor.tv.startup.TaskRunner;

/**
 * App入口，负责分发应用流程。
 */
public class LauncherActivity extends TVBaseActivity implements SpsTaskListener {

    //日志打印TAG
    private final String logTag = "LauncherActivity";
    //启动能力逻辑处理
    private TaskRunner startupPresenter;
    //启动计时
    private long startTimestamp;
    //是否有开机广告标记
    private boolean hasBootAd = false;
    //startup任务完成标记
    private boolean startTaskDone = false;
    //开机广告缓存回调完成标记
    private boolean cacheCallbackDone = false;
    //检查用户协议,以恢复之前的状态
    private boolean resumeCheckPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置启动页窗口背景
        getWindow().setBackgroundDrawableResource(R.drawable.mgtv_app_startup_bg);
        DeviceInfo.getInstance().setLastPage(null);
        // Start time passed to reportStartTime by the success, network-error, server-error and
        // timeout paths.
        startTimestamp = TimeUtil.currentTimeMillis();
        // Runs before getCacheInfo, so startupPresenter exists before the cache callback can reach
        // openBootAdOrHome, which uses it when there is no ad.
        initStartTasks();
        // The ad cache lookup and the startup tasks run independently. openBootAdOrHome waits for
        // both, using the two done flags.
        BootAdManager.getInstance().getCacheInfo(bootAdCacheCallBack);
        startupPresenter.preloadResources();
        startupPresenter.preloadConfigs();
        ConfigManager.getInstance().initActionSourceId("");
        ActivityStateManager.getInstance().setEnabled(false);
    }

    /**
     * 初始化启动任务并开始执行
     */
    private void initStartTasks() {
        startupPresenter = new TaskRunner();
        startupPresenter.setTaskListener(this);
        // prepareStartTasks must come before startTasks here; AutoStartService calls startTasks
        // without it.
        startupPresenter.prepareStartTasks();
        startupPresenter.startTasks();
    }

    @Override
    public void onStartTaskSuccess() {
        Logger.info("StartProModule", "LauncherActivity:onStartTaskSuccess");
        // The synthetic up key is sent only when touch mode is off.
        if (!FeatureFlags.isTouchModeEnabled()) {
            sendDpadUpEvent();
        }
        // The start time is reported before the flag check, so it is sent even while the ad lookup
        // is still pending.
        startupPresenter.reportStartTime(startTimestamp);
        // Sets this flag first, then checks the cache flag. The cache callback does the mirror
        // steps, so the jump happens once, whichever job ends last.
        startTaskDone = true;
        if (cacheCallbackDone) {
            proceedAfterCache();
        }
    }

    private void sendDpadUpEvent() {
        //向窗口发送一次方向上键按下事件
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Wraps the decor view so that a key event can be sent into this window; only the
            // key-down action is sent.
            BaseInputConnection mInputConnection = new BaseInputConnection(getWindow().getDecorView(), true);
            mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        }
    }

    private void proceedAfterCache() {
        // 拿到广告缓存结果之后，再去做跳转处理
        openBootAdOrHome();
    }

    private void openBootAdOrHome() {
        // 应用启动任务完成时，如果有开机广告，则跳转开机广告；无开机广告，跳转首页
        if (hasBootAd) {
            Logger.info(logTag, "onStartTaskSuccess go to BootAdPage");
            // With an ad, the channel home jump is left to BootAdActivity's callbacks.
            PageJumper.openBootAd(null);
        } else {
            Logger.info(logTag, "onStartTaskSuccess go to HomePage");
            // With no ad, the ad manager is released at once, and the runner's prepareHomeJump,
            // runAfterStartTasks and finishStartup follow the home jump in that order.
            BootAdManager.getInstance().release();
            PageJumper.openChannelHome(null);
            startupPresenter.prepareHomeJump();
            startupPresenter.runAfterStartTasks();
            startupPresenter.finishStartup();
        }
        // Both branches finish this page, so it is not kept under the next one.
        finish();
    }

    @Override
    public void showNetWorkErrorDialog(RequestError errorObject, String message) {
        Logger.error("StartProModule", "LauncherActivity:showNetWorkErrorDialog");
        startupPresenter.reportStartTime(startTimestamp);
        // Network failure and timeout pass the RequestError as the fourth argument, while server
        // failure passes its ServerErrorObject as the fifth; each then finishes the page.
        startupPresenter.showErrorDialog(this, false, null, errorObject, null);
        finish();
    }

    @Override
    public void showServerErrorDialog(ServerErrorObject errorObject) {
        Logger.error("StartProModule", "LauncherActivity:showServerErrorDialog");
        startupPresenter.reportStartTime(startTimestamp);
        startupPresenter.showErrorDialog(this, false, null, null, errorObject);
        finish();
    }

    @Override
    public void onStartTaskTimeout(RequestError errorObject) {
        Logger.error("StartProModule", "LauncherActivity:onStartTaskTimeout");
        startupPresenter.reportStartTime(startTimestamp);
        startupPresenter.showErrorDialog(this, false, null, errorObject, null);
        finish();
    }

    @Override
    public void reportServerError(ServerErrorObject serverErrorObject) {
        Logger.error("StartProModule", "LauncherActivity:reportServerError");
        // The report-only callbacks do not finish the page, which keeps waiting for success or a
        // fatal callback.
        startupPresenter.reportStartError("SP", null, serverErrorObject);
    }

    @Override
    public void reportError(RequestError errorObject) {
        Logger.error("StartProModule", "LauncherActivity:reportError");
        startupPresenter.reportStartError("SP", errorObject, null);
    }

    @Override
    protected void reportPageDuration(long time, boolean isActExit) {
        // Page duration is reported under the page code SP, the same code sent in onPause.
        startupPresenter.reportPageDuration("SP", time, isActExit);
    }

    protected void reportPageEnter() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceInfo.EventMessage.NavigateRequestBuilder navigateRequestBuilder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        navigateRequestBuilder.setPage("SP");
        navigate(navigateRequestBuilder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCheckPending) {
            resumeCheckPending = false;
            // The jump runs only when the user agreement check passes; otherwise onTerminate is
            // called on the Application.
            if (UserPayRouter.checkUserAgreement()) {
                openBootAdOrHome();
            } else {
                if (AppContext.getContext() instanceof Application) {
                    ((Application) AppContext.getContext()).onTerminate();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // startupPresenter is created in onCreate, so it is non-null by the time onDestroy runs.
        startupPresenter.release();
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    //获取开机广告缓存信息的回调
    private OnGetBootAdCacheCallBack bootAdCacheCallBack = new OnGetBootAdCacheCallBack() {
        @Override
        public void onCallback(boolean hasbootAd) {
            // Records the result before checking the task flag. If the tasks have not yet
            // succeeded, onStartTaskSuccess later sees cacheCallbackDone and makes the jump.
            cacheCallbackDone = true;
            hasBootAd = hasbootAd;
            if (startTaskDone) {
                proceedAfterCache();
            }
        }
    };

}
