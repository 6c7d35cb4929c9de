/*
 * Runs the app's startup task chain inside a Service, with no user interface. onCreate marks the
 * service as started and gives a TaskRunner this service as its listener. When the tasks succeed,
 * onStartTaskSuccess binds the context, runs the follow-up tasks and reports an auto-start action
 * event. It also reports a page view when the server config asks for one. The failure callbacks
 * only log, and onDestroy releases the runner.
 */
package com.cyvenor.tv.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModel;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;
import com.cyvenor.tv.sdk.reporter.params.ActReport;
import com.cyvenor.tv.startup.SpsTaskListener;
import com.cyvenor.tv.startup.TaskRunner;

/**
 * 自启动服务
 */
public class AutoStartService extends Service implements SpsTaskListener {

    /**
     * Created in onCreate and then used by the task callbacks and onDestroy, so it is set before
     * any of them run.
     */
    private TaskRunner startPresenter;

    // Service启动状态
    public static Boolean started;

    /**
     * A null flag, which is its value before onCreate has run in this process, counts as false.
     */
    public static boolean isStarted() {
        return started != null && started;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag is set before the tasks start, so isStarted already reports true while they
        // run.
        started = true;
        initStartPresenter();
    }

    private void initStartPresenter() {
        Logger.info("AutoStartService", "AutoStartService initAppStartPresenter");
        startPresenter = new TaskRunner();
        // The listener is attached before startTasks, so the runner's success and error callbacks
        // reach this service. Unlike LauncherActivity, this path does not call prepareStartTasks.
        startPresenter.setTaskListener(this);
        startPresenter.startTasks();
    }

    @Override
    public void onStartTaskSuccess() {
        Logger.info("StartProModule", "AutoStartService onStartTaskSuccess");
        // The context is bound only once the tasks have succeeded, and before the follow-up tasks
        // run.
        startPresenter.bindContext(this);
        startPresenter.runAfterStartTasks();
        reportActionEvent(ActionEventModelProvider.ActionType.AUTO_START_APP);
        // The page-view report is gated by a server-side switch and is sent only when that config
        // returns true.
        if (ServerSideConfigs.reportPVOnServiceStart()) {
            startPresenter.reportPageView("SP", 0L, true, "2009");
        }
    }

    @Override
    public void showNetWorkErrorDialog(RequestError errorObject, String message) {
        // 服务启动不提示用户，仅打印日志
        Logger.error("StartProModule", "AutoStartService showNetWorkErrorDialog");

    }

    @Override
    public void showServerErrorDialog(ServerErrorObject errorObject) {
        // 服务启动不提示用户，仅打印日志
        Logger.error("StartProModule", "AutoStartService showServerErrorDialog");
    }

    @Override
    public void onStartTaskTimeout(RequestError errorObject) {
        // 服务启动不提示用户，仅打印日志
        Logger.error("StartProModule", "AutoStartService onStartTaskTimeout");
    }

    @Override
    public void reportServerError(ServerErrorObject serverErrorObject) {
        // 服务启动不提示用户，仅打印日志
        Logger.error("StartProModule", "AutoStartService reportServerError serverErrorObject=" + serverErrorObject);
    }

    @Override
    public void reportError(RequestError errorObject) {
        // 服务启动不提示用户，仅打印日志
        Logger.error("StartProModule", "AutoStartService reportError errorObject=" + errorObject);
    }

    @Override
    public void onDestroy() {
        // Releases the runner before the framework teardown in super.onDestroy.
        startPresenter.release();
        super.onDestroy();
    }

    /**
     * 上报Action事件通用方法
     *
     * @param actionType actionType
     */
    private void reportActionEvent(ActionEventModelProvider.ActionType actionType) {
        // The provider can give null for an action type; in that case nothing is reported.
        ActionEventModel model = ActionEventModelProvider.provideActionEventModel(actionType);
        if (model != null) {
            Logger.debug("AutoStartService", "reportActionEvent");
            ActReport.Builder builder = new ActReport.Builder();
            builder.setAct(model.getAction())
                    .setPos(model.getPos())
                    .setValue(model.getValue());
            // Hands the action, position and value taken from the model to the shared
            // ReportManager, together with the dispatcher endpoint.
            ReportManager.getInstance().get("http://report.example/dispatcher.do", builder.build());
        }
    }
}
