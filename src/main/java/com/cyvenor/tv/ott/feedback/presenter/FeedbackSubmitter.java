/*
 * Sends a feedback submission along with the log file path and routes the outcome to a
 * FeedbackCallback. Every outcome first turns loading off, then calls exactly one of
 * onSubmitSuccess, onServerError or onRequestFailed. Server errors are also reported and shown as
 * a dialog by OttFeedbackUtil, while request failures are only reported.
 */
package com.cyvenor.tv.ott.feedback.presenter;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.LogFileManager;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.ott.feedback.callback.FeedbackCallback;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackBaseModel;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackResultModel;
import com.cyvenor.tv.ott.feedback.params.FeedbackParams;
import com.cyvenor.tv.ott.feedback.request.FeedbackSubmitRequest;
import com.cyvenor.tv.ott.feedback.util.OttFeedbackUtil;

/**
 * 提交反馈Presenter类
 */

public class FeedbackSubmitter {

    /**
     * Without a callback, submitFeedback sends nothing at all.
     */
    private FeedbackCallback callback;

    public FeedbackSubmitter(FeedbackCallback callback) {
        this.callback = callback;
    }

    /**
     * Submits with type and content left null, so only the log file path is sent.
     */
    public void submit() {
        submitFeedback(null, null);
    }

    /**
     * 提交反馈
     *
     * @param type     反馈类型Id
     * @param content  反馈内容
     */
    public void submitFeedback(String type, String content) {
        if (callback != null) {
            // The first argument is left null. The log path is read from LogFileManager at call
            // time.
            FeedbackParams feedbackParams = new FeedbackParams(null, type, content,
                    LogFileManager.getInstance().getLogFilePath());
            new FeedbackSubmitRequest(new TaskCallback<OttFeedbackBaseModel<OttFeedbackResultModel>>() {

                @Override
                public void onSuccess(NetworkResult<OttFeedbackBaseModel<OttFeedbackResultModel>> result) {
                    callback.onLoadingChanged(false);
                    ServerErrorObject serverError;
                    // A missing result or a missing body counts as a server error, not as a
                    // request failure.
                    if (result != null && result.getData() != null) {
                        OttFeedbackBaseModel<OttFeedbackResultModel> feedbackResult =
                                result.getData();
                        if (feedbackResult.isRealOk()) {
                            OttFeedbackResultModel model = feedbackResult.getData();
                            // A successful response without an id still reports success, with ""
                            // as the record id, so receivers must handle an empty id.
                            if (model != null && !StringUtils.isEmpty(model.getId())) {
                                //提交成功
                                callback.onSubmitSuccess(model.getId());
                            } else {
                                callback.onSubmitSuccess("");
                            }
                        } else {
                            // 服务端返回非成功
                            serverError = OttFeedbackUtil.buildServerErrorFromResponse(result,
                                    result.getUrl());
                            callback.onServerError(serverError);
                        }
                    } else {
                        // result null
                        serverError = OttFeedbackUtil.buildServerErrorFromResponse(result, "-1");
                        callback.onServerError(serverError);
                    }
                }

                @Override
                public void onFailure(RequestError requestError, String message) {
                    callback.onLoadingChanged(false);
                    // Reported under the service tag "UF" before the callback runs, so the static
                    // fpa, fpid and fpn are written onto the error first. No dialog is shown on
                    // this path.
                    OttFeedbackUtil.reportError("UF", requestError, null);
                    callback.onRequestFailed(requestError);
                }

            }, feedbackParams).execute();
        }
    }
}
