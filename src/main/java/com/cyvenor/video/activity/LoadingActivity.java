/*
 * Runs the launch screen: it reads the data uri of the starting intent, hands that uri's
 * actionSourceId to ConfigManager, and drives a BriefAppStartPresenter through its startup tasks.
 * The activity registers itself as the presenter's SpsTaskListener, so the presenter's results
 * come back through the overridden callbacks. On success it reports the start time and dispatches
 * the same uri to PageDispatcher, then finishes once the jump callback fires. On a network, server
 * or timeout error it reports the start time, shows the presenter's error dialog and finishes at
 * once. The uri and startTime fields are shared by all of these callbacks.
 */
package com.cyvenor.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyvenor.tv.R;
import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.startup.SpsTaskListener;
import com.cyvenor.tv.video.IntentSender;
import com.cyvenor.video.dispatch.PageDispatcher;
import com.cyvenor.video.dispatch.callback.JumpCallback;
import com.cyvenor.video.presenter.BriefAppStartPresenter;

public class LoadingActivity extends BaseActivity implements SpsTaskListener {
    private final String TAG = "LoadingActivity";
    private final String ACTION_SOURCE_KEY = "actionSourceId";

    /**
     * 启动页执行逻辑
     */
    private BriefAppStartPresenter presenter;
    /**
     * Set in onCreate before the layout is inflated; onStartTaskSuccess and each of the three
     * error callbacks pass it to reportStartTime.
     */
    private long startTime;
    /**
     * intent的uri
     */
    private Uri uri;

    public void initLayout() {
        setContentView(R.layout.activity_loading_activity);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate---");
        startTime = TimeUtil.currentTimeMillis();
        initLayout();
        // Runs last in onCreate because it may finish the activity straight away when the intent
        // has no usable data.
        initAppStart(getIntent());
    }

    private void initAppStart(final Intent intent) {
        Logger.d(TAG, "initAppStart ---");
        // Without a data uri, error 20401 is sent and a toast is shown. This returns before the
        // presenter is created, after finishing the activity.
        if (intent == null || intent.getData() == null
                || StringUtils.isEmpty(intent.getData().toString()))
        {
            Logger.e(TAG, "initAppStart failed : intent data is null");
            IntentSender.sendErrorEvent("20401", null);
            MgtvToast.makeToast(LoadingActivity.this,
                    getString(R.string.app_jump_error), 1).show();
            finish();
            return;
        }
        //初始化数据
        initData(intent);
        // The listener is set before any task is prepared or started, so task results reach this
        // activity's callbacks.
        presenter = new BriefAppStartPresenter();
        presenter.setTaskListener(this);

        // Only an "app/action" uri resets the start task state, and it does so before the tasks
        // are prepared; the timeout timer is started before the tasks themselves.
        if (shouldResetTask()) {
            Logger.i(TAG, "initAppStart resetStartTaskState");
            presenter.resetStartTaskState();
        }
        presenter.prepareStartTasks();
        presenter.startTimeoutTimer();
        presenter.startTasks();
    }

    private void initData(Intent intent) {
        uri = intent.getData();
        Logger.d(TAG, "initData mUri : " + uri);
        // getQueryParameter returns null when actionSourceId is absent, and that null is passed on
        // as it is. An opaque uri (no "/" after the scheme) has no query getQueryParameter can
        // read, so it passes null too.
        String actionSourceId = uri.isHierarchical() ? uri.getQueryParameter(ACTION_SOURCE_KEY) : null;
        // Runs before the presenter is created, so the value is already in ConfigManager when the
        // startup tasks begin.
        ConfigManager.getInstance().initActionSourceId(actionSourceId);
    }

    private boolean shouldResetTask() {
        // 是否要重新获取
        StringBuilder pagePathBuilder = new StringBuilder(uri.getHost() == null ? "" : uri.getHost());
        if (!StringUtils.isEmpty(uri.getPath())) {
            pagePathBuilder.append(uri.getPath());
        }
        String pagePath = pagePathBuilder.toString();
        Logger.i(TAG, "shouldRestTask pagePath : " + pagePath);
        return !StringUtils.isEmpty(pagePath) && pagePath.equals("app/action");
    }

    @Override public void onStartTaskSuccess() {
        Logger.i("StartProModule", "LoadingActivity:onStartTaskSuccess");
        // The start time is reported before the jump, so it does not include the dispatch itself.
        presenter.reportStartTime(startTime);
        startNextPage();
    }

    /**
     * 启动目的播放页面
     */
    private void startNextPage() {
        // finishStartup is called before dispatching the uri.
        presenter.finishStartup();
        Logger.d(TAG, "startNextPage---");
        // finish() runs whether the jump succeeded or failed, so the launch screen closes even
        // when no page matched; PageDispatcher calls back synchronously in every branch.
        PageDispatcher.dispatch(uri, new JumpCallback() {
            @Override public void onResult(boolean isSuccess) {
                Logger.d(TAG, "startNextPage onCallBack finish---");
                finish();
            }
        });
    }

    @Override public void showNetWorkErrorDialog(RequestError requestError, String code) {
        Logger.e("StartProModule", "LoadingActivity:showNetWorkErrorDialog");
        presenter.reportStartTime(startTime);
        // The activity finishes right after asking for the dialog, passing true and the launch uri
        // along with the network error.
        presenter.showErrorDialog(this, true, uri, requestError, null);
        finish();
    }

    @Override public void showServerErrorDialog(ServerErrorObject serverErrorObject) {
        Logger.e("StartProModule", "LoadingActivity:showServerErrorDialog");
        presenter.reportStartTime(startTime);
        presenter.showErrorDialog(this, true, uri, null, serverErrorObject);
        finish();
    }

    @Override public void onStartTaskTimeout(RequestError requestError) {
        Logger.e("StartProModule", "LoadingActivity:onStartTaskTimeout");
        presenter.reportStartTime(startTime);
        presenter.showErrorDialog(this, true, uri, requestError, null);
        finish();
    }

    /**
     * Only reports the error; the presenter calls showServerErrorDialog just before this, and that
     * callback shows the dialog and finishes.
     */
    @Override public void reportServerError(ServerErrorObject serverErrorObject) {
        Logger.e("StartProModule", "LoadingActivity:reportServerError");
        presenter.reportStartError("SP", null, serverErrorObject);
    }

    @Override public void reportError(RequestError requestError) {
        Logger.e("StartProModule", "LoadingActivity:reportError");
        presenter.reportStartError("SP", requestError, null);
    }

    /**
     * Page durations are reported under the same "SP" page name used for start errors.
     */
    @Override protected void reportPageDuration(long duration, boolean firstEnter) {
        presenter.reportPageDuration("SP", duration, firstEnter);
    }

    @Override protected void onPause() {
        super.onPause();
        // Each pause sends a navigate request naming the page "SP" through BaseActivity's
        // navigate.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder =
                new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPageName("SP");
        navigate(builder.build());
    }

    @Override protected void onDestroy() {
        // the presenter is not created when the intent carries no data
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
