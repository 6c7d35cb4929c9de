/*
 * Runs the connectivity check as a chain of three stages and submits a feedback report on request.
 * checkInnerConnection runs on the calling thread and, on success, calls checkOuterConnection,
 * which pings the configured outer hosts on the serial executor; its success runs
 * checkServerConnection in the same way. Background results are posted to a main-looper handler
 * before the CheckStateListener hears them, and any failure ends the chain. The checks and the
 * feedback submit do nothing while their listener is null, so set listeners first; release clears
 * results still waiting on the handler.
 */
package com.cyvenor.tv.network.check.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.LogFileManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.network.check.callback.CheckStateListener;
import com.cyvenor.tv.network.check.callback.FeedbackListener;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackBaseModel;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackResultModel;
import com.cyvenor.tv.network.check.feedback.params.FeedbackParams;
import com.cyvenor.tv.network.check.feedback.request.FeedbackRequest;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;

import java.util.HashMap;

public class NetworkCheckPresenter {

    private static final String[] downloadUrls = new String[]{
            "http://update.example/openapk/store/OTT_Pre_Release_5.5.704_SC46720_VC59712.apk",
            "http://update.example/openapk/store/OTT_Pre_Release_5.5.703_SC46572_VC59573.apk"};

    private CheckStateListener stateListener;
    private FeedbackListener feedbackListener;
    /**
     * Filled from the page's jump data; when it holds a non-empty server URL, that URL replaces
     * the server-side URL list in the server stage.
     */
    private ErrorDialog.ErrorJumpObject serverCheckConfig;

    /**
     * Bound to the main looper so listener callbacks, which update views, never run on the
     * executor thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 设置检测状态监听器
     *
     * @param listener 检测状态监听器
     */
    public void setStateListener(CheckStateListener listener) {
        stateListener = listener;
    }

    /**
     * 设置用户反馈监听器
     *
     * @param listener 用户反馈监听器
     */
    public void setFeedbackListener(FeedbackListener listener) {
        feedbackListener = listener;
    }

    public void setServerCheckConfig(ErrorDialog.ErrorJumpObject object) {
        // A null object is ignored, so an earlier config stays in place.
        if (object != null) {
            serverCheckConfig = object;
        }
    }

    /**
     * 网络检测，检测本机连接的网络是否正常
     */
    public void checkInnerConnection() {
        if (stateListener != null) {
            // Only local connectivity is checked, synchronously, so a caller on the UI thread gets
            // the first callback before this method returns.
            final boolean isNetAvailable = NetworkUtils.isNetworkAvailable(AppContext.getContext());
            Logger.log("NetworkCheckPresenter", "checkInnerConnection isNetAvailable = " + isNetAvailable);
            if (isNetAvailable) {
                stateListener.onInnerConnectionSucceeded();
                // Because the stages chain here, a caller starts only this method; the outer and
                // server stages follow on success.
                checkOuterConnection();
            } else {
                stateListener.onInnerConnectionFailed();
            }
        }
    }

    /**
     * 外网检测，判断本地网络与服务端配置的外网地址之间的连接是否正常
     */
    public void checkOuterConnection() {
        if (stateListener != null) {
            // The ping runs through ThreadUtil's serial executor; only the boolean result goes
            // back to the main thread.
            ThreadUtil.runOnSerialExecutor(new Runnable() {
                @Override
                public void run() {
                    final boolean isNetAvailable = NetworkUtils.pingHosts(ServerSideConfigs.getOutnetPingIps());
                    Logger.log("NetworkCheckPresenter", "checkOuterConnection isNetAvailable = " + isNetAvailable);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isNetAvailable) {
                                stateListener.onOuterConnectionSucceeded();
                                // Started from inside the main-thread post, so the server check is
                                // queued only after the outer result has been delivered.
                                checkServerConnection();
                            } else {
                                stateListener.onOuterConnectionFailed();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 服务器检测，检测跳转信息或服务端配置中的服务器地址是否可访问
     */
    public void checkServerConnection() {
        if (stateListener != null) {
            ThreadUtil.runOnSerialExecutor(new Runnable() {
                @Override
                public void run() {
                    String[] urls;
                    String requestMethod = null;
                    HashMap<String, String> parameters = null;
                    // For example, a jump config with a server URL checks only that URL, with its
                    // own request method and parameters; a null or empty URL checks the configured
                    // list with a null method and null parameters.
                    if ((serverCheckConfig != null) && (!StringUtils.isEmpty(serverCheckConfig.getServerUrl()))) {
                        urls = new String[]{serverCheckConfig.getServerUrl()};
                        requestMethod = serverCheckConfig.getRequestMethod();
                        parameters = serverCheckConfig.getRequestParameters();
                    } else {
                        //从服务器端配置信息中获取需要检测的服务器地址
                        urls = ServerSideConfigs.getServerCheckUrls();
                    }
                    final boolean isNetAvailable =
                            NetworkUtils.isServerAvailable(urls, parameters, requestMethod);
                    Logger.log("NetworkCheckPresenter", "checkServerConnection isNetAvailable = " + isNetAvailable);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isNetAvailable) {
                                stateListener.onServerConnectionSucceeded();
                            } else {
                                stateListener.onServerConnectionFailed();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 提交用户反馈
     */
    public void submitFeedback() {
        if (feedbackListener != null) {
            // Loading is shown before the request and hidden first in both callbacks, so every
            // finished request clears it.
            feedbackListener.showLoading(true);
            // The report is made from fixed problem text, two fixed codes and the current log file
            // path.
            FeedbackParams params = new FeedbackParams("\u52a0\u8f7d\u3001\u95ea\u9000\u95ee\u9898",
                    "4102",
                    "410301", LogFileManager.getInstance().getLogFilePath());
            FeedbackRequest request = new FeedbackRequest(
                    new TaskCallback<OttFeedbackBaseModel<OttFeedbackResultModel>>() {
                        @Override
                        public void onSuccess(NetworkResult<OttFeedbackBaseModel<OttFeedbackResultModel>> networkResult) {
                            feedbackListener.showLoading(false);
                            // Success needs a non-null result, non-null data and isRealOk; every
                            // other case reports failure with a null id.
                            if (networkResult == null) {
                                feedbackListener.onFeedbackResult(false, null);
                            } else {
                                OttFeedbackBaseModel<OttFeedbackResultModel> baseModel = networkResult.getData();
                                Logger.log("NetworkCheckPresenter", "feedback baseModel = " + baseModel);
                                if (baseModel == null) {
                                    feedbackListener.onFeedbackResult(false, null);
                                } else if (!baseModel.isRealOk()) {
                                    feedbackListener.onFeedbackResult(false, null);
                                } else {
                                    OttFeedbackResultModel resultModel = baseModel.getData();
                                    // The id is passed on unchanged; the listener chooses between
                                    // the result page and a toast depending on whether the id is
                                    // empty.
                                    feedbackListener.onFeedbackResult(true, resultModel.getId());
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestError requestError, String message) {
                            feedbackListener.showLoading(false);
                            feedbackListener.onFeedbackResult(false, null);
                        }
                    },
                    params);
            request.execute();
        }
    }

    /**
     * 跳转到反馈结果页
     *
     * @param context    Activity上下文
     * @param feedbackId 反馈id
     */
    public void openFeedbackPage(Context context, String feedbackId) {
        PageJumpParams param = new PageJumpParams();
        // The feedback id is carried as the jump data of the result page.
        param.setData(feedbackId);
        PageJumper.openFeedbackResult(param);
    }

    /**
     * 上报页面停留时长
     *
     * @param time   页面停留时间
     * @param status 为true时上报"1"，否则上报"2"
     */
    public void reportCheckResult(final String cpn, final String fpn, final String fpid,
                                  final long time, final boolean status) {
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setCpn(cpn);
        builder.setFpn(fpn);
        builder.setFpid(fpid);
        // For example, a duration of 15000 is sent as staytime "15000", and status true is sent as
        // lot "1".
        builder.setStaytime(String.valueOf(time));
        builder.setLot(status ? "1" : "2");
        PlaybackReport reportInfo = builder.build();

        // Sent to the fixed report endpoint through ReportManager; nothing here waits for or
        // checks a response.
        ReportManager.getInstance().postParams("http://data.report.example/dispatcher.do", reportInfo);
    }

    public void release() {
        // Removes every message and runnable queued on the main handler, so stage results still
        // waiting there never reach the listener.
        handler.removeCallbacksAndMessages(null);
    }

}
