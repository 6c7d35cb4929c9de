/*
 * Runs the startup task set before a pending jump and, once it succeeds, tells the presenter to
 * jump to the page. start creates the TaskRunner, registers this object as its listener and starts
 * both the timeout and loading timers; success cancels them, while network errors, server errors
 * and timeouts show an error dialog carrying the uri. The taskManager field exists only after
 * start, so reportProgress and release must be called after it.
 */
package com.cyvenor.tv.jump.view;

import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.jump.presenter.BasePresenter;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.startup.SpsTaskListener;
import com.cyvenor.tv.startup.TaskRunner;

/**
 * 启动任务
 */
public class StartProTaskPresenter implements SpsTaskListener {

    private BasePresenter handler;
    private TaskRunner taskManager;

    private boolean isLauncherPage = false;

    private Uri uri;

    public void start(Uri uri, BasePresenter handler) {
        this.uri = uri;
        this.handler = handler;
        createTask();
        taskManager.startTimeoutTimer();
        taskManager.startLoadingTimer();
    }

    public void reportProgress(long duration, boolean isFinish) {
        taskManager.reportPageDuration("SPS", duration, isFinish);
    }

    /**
     * Sends a navigate event whose target is "SPS"; it does not use the task runner, so it does
     * not depend on start.
     */
    public void startSession() {
        DeviceInfo.EventMessage.NavigateRequestBuilder builder =
                new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setTarget("SPS");
        DeviceInfo.getInstance().sendEvent(builder.build());
    }

    public void release() {
        taskManager.release();
    }

    @Override
    public void onStartTaskSuccess() {
        Logger.i("StartProModule", "BurrowApp:start task success");
        isLauncherPage = false;
        if (uri != null && uri.getHost() != null) {
            StringBuilder sb = new StringBuilder(uri.getHost());
            if (!StringUtils.isEmpty(uri.getPath())) {
                sb.append(uri.getPath());
            }
            if ("app/launcher".equals(sb.toString())) {
                isLauncherPage = true;
            }
        }
        runTask();
    }

    /**
     * Error dialogs use the application context, not an activity.
     */
    @Override
    public void showNetWorkErrorDialog(RequestError error, String message) {
        Logger.e("StartProModule", "BurrowApp:show network error dialog");
        taskManager.showErrorDialog(AppContext.getContext(), true, uri, error, null);
    }

    @Override
    public void showServerErrorDialog(ServerErrorObject errorObject) {
        Logger.e("StartProModule", "BurrowApp:show network error dialog");
        taskManager.showErrorDialog(AppContext.getContext(), true, uri, null, errorObject);
    }

    @Override
    public void onStartTaskTimeout(RequestError error) {
        Logger.e("StartProModule", "BurrowApp:start task timeout");
        taskManager.showErrorDialog(AppContext.getContext(), true, uri, error, null);
    }

    /**
     * Both report methods send under the same "SPS" tag, passing whichever error object is present
     * and null for the other.
     */
    @Override
    public void reportServerError(ServerErrorObject errorObject) {
        Logger.e("StartProModule", "BurrowApp:report server error");
        ErrorReporter.getInstance().reportServerError("SPS", null, errorObject);
    }

    @Override
    public void reportError(RequestError error) {
        Logger.e("StartProModule", "BurrowApp:report error");
        ErrorReporter.getInstance().reportServerError("SPS", error, null);
    }

    /**
     * Registers this object before startTasks, so callbacks raised once tasks run reach it.
     */
    private void createTask() {
        taskManager = new TaskRunner();
        taskManager.setTaskListener(this);
        taskManager.startTasks();
    }

    private void runTask() {
        handler.jumpToPage();

        taskManager.cancelTimeout();
        taskManager.cancelLoading();

        // The launcher page is not reported as finished here; every other target is.
        if (!isLauncherPage) {
            taskManager.reportFinish();
        }
    }
}
