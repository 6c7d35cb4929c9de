/*
 * Resolves the real playback URL for carousel playback by querying a dispatch URL, together with
 * the server IPs from the model, and publishes the resulting CarouselCDNUrlModel as the job
 * result. A ProgressCallback drives three paths: onSuccess accepts the model only when its status
 * is "ok", onFailure handles a failed request, and onProgress reports each intermediate attempt
 * error. Every path posts a CDN API result tagged PlayStep.ACCESS_DISPATCHER through reportResult.
 * The failing paths also call reportError, which files a player error report and shows the network
 * error dialog. The first reportResult flag is true whenever a response arrived, even a failing
 * one, and false for request failures and attempt errors.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.ErrorObjectFactory;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.CarouselCDNUrlModel;
import com.cyvenor.tv.live.data.model.CdnUrlNeedModel;
import com.cyvenor.tv.live.http.parameter.CarouselCDNUrlParameter;
import com.cyvenor.tv.live.http.request.CarouselCDNUrlRequest;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

public class CarouselCDNUrlGetJob extends Job<CdnUrlNeedModel, CarouselCDNUrlModel> {

    /**
     * Always -1. It is used as the cost when onSuccess gets no result object, since no timestamp
     * is available then.
     */
    private final long startTime = -1;

    public CarouselCDNUrlGetJob(CdnUrlNeedModel data, JobListener listener) {
        super("CarouselCDNUrlGetJob", data, listener);
    }

    @Override
    public void execute() {
        final CdnUrlNeedModel needModel = getData();
        // A missing model or dispatch URL stops the job before any request. playNextNonVip gets
        // null here even if the model exists.
        if (needModel == null || StringUtils.isEmpty(needModel.getDispatchUrl())) {
            Logger.error("LiveModule", "get cdn url but dispatchUrl is null !");
            PlayCompatLogic.getInstance().playNextNonVip(null);
            return;
        }

        Logger.info("CarouselCDNUrlGetJob", ">>>>>>>> 轮播获取真实播放地址");
        final CarouselCDNUrlParameter parameter = new CarouselCDNUrlParameter(needModel.getDispatchUrl(), needModel.getSvrips());
        CarouselCDNUrlRequest request = new CarouselCDNUrlRequest(new ProgressCallback<CarouselCDNUrlModel>() {
            @Override
            public void onSuccess(NetworkResult<CarouselCDNUrlModel> data) {
                // With no result object there is no timestamp or request id. The report therefore
                // uses startTime, a null detail, and the code from
                // CDNErrorCode.getDispatcherUnknownError("-15907").
                if (data == null) {
                    Logger.debug("CarouselCDNUrlGetJob", " onSuccess ,but resultObject is null ");
                    reportError(null, null);
                    String code = CDNErrorCode.getDispatcherUnknownError(String.valueOf(-15907));
                    reportResult(true, true, code, startTime, null);
                    return;
                }

                CarouselCDNUrlModel urlModel = data.getData();
                // A result wrapper with no model counts as a failure. The job fails with -100, and
                // the report uses code "204000" with the response's timestamp and request id.
                if (urlModel == null) {
                    Logger.error("LiveModule", "get cdn url onSuccess ,but result is null ");
                    setResult((CarouselCDNUrlModel) null);
                    notifyJobFail(new JobError("CarouselCDNUrlGetJob", -100, "接口返回失败"));
                    reportError(data, null);

                    reportResult(true, true, "204000", data.getTimestamp(), data.getRequestId());
                    return;
                }

                // Only the exact status "ok" is accepted. Any other value, including null, takes
                // the failure branch with the same -100 and "204000" handling as a missing model.
                if ("ok".equals(urlModel.getStatus())) {
                    Logger.info("CarouselCDNUrlGetJob", ">>>>>>>> 轮播获取真实播放地址成功");
                    setResult(urlModel);
                    notifyJobSuccess();

                    reportResult(true, true, "200", data.getTimestamp(), data.getRequestId());
                } else {
                    Logger.info("CarouselCDNUrlGetJob", ">>>>>>>> 轮播获取真实播放地址失败");
                    String log = "get cdn url onSuccess ,but status not ok :" + urlModel.getStatus();
                    Logger.error("LiveModule", log);

                    setResult((CarouselCDNUrlModel) null);
                    notifyJobFail(new JobError("CarouselCDNUrlGetJob", -100, "接口返回失败"));

                    reportError(data, null);

                    reportResult(true, true, "204000", data.getTimestamp(), data.getRequestId());
                }
            }

            @Override
            public void onFailure(RequestError errorObject, String msg) {
                Logger.info("CarouselCDNUrlGetJob", ">>>>>>>> 轮播获取真实播放地址失败");
                int code;
                long cost;
                String url;
                int type;
                // With no error object the code is -15907, the cost -1, the url null and the type
                // -1. Otherwise all four come from the RequestError.
                if (errorObject == null) {
                    Logger.debug("CarouselCDNUrlGetJob", "errorObject is null");
                    code = -15907;
                    cost = -1;
                    url = null;
                    type = -1;
                } else {
                    code = errorObject.getStatusCode();
                    cost = errorObject.getNetworkTimeMs();
                    url = errorObject.getUrl();
                    type = errorObject.getErrorType();
                }

                String log = "get carousel CDN url failed ! code : " + code + " msg: " + msg;
                Logger.error("LiveModule", log);

                setResult((CarouselCDNUrlModel) null);
                // Here the JobError carries the status code taken from the error rather than -100.
                notifyJobFail(new JobError("CarouselCDNUrlGetJob", code, msg));

                // This is reported with success false and reportable true, using the request URL
                // as the detail log; reportError then runs with the RequestError and no server
                // object.
                reportResult(false, true, ErrorObjectFactory.cdnErrorCode(code, type, true), cost, url);

                reportError(null, errorObject);
            }

            @Override
            public void onProgress(RequestError errorObject, int currentCount, int totalCount) {
                Logger.debug("CarouselCDNUrlGetJob", "onRetryError,totalCount:" + totalCount);

                long cost;
                String url;
                int code;
                int type;
                if (errorObject == null) {
                    cost = -1;
                    url = null;
                    code = -15907;
                    type = -1;
                } else {
                    cost = errorObject.getNetworkTimeMs();
                    url = errorObject.getUrl();
                    code = errorObject.getStatusCode();
                    type = errorObject.getErrorType();
                }
                reportResult(false, false, ErrorObjectFactory.cdnErrorCode(code, type, true), cost, url);
            }
        }, parameter);
        request.execute();
    }

    /**
     * Protected and overridable; this version tags every result with PlayStep.ACCESS_DISPATCHER.
     */
    protected void reportResult(boolean success, boolean reportable, String code, long cost, String detailLog) {
        LiveEventPoster.postCdnApiResult(success, reportable, code, cost, PlayStep.ACCESS_DISPATCHER, detailLog);
    }

    /**
     * Builds the server error from the result: none without a result, "-1" as the first argument
     * when the payload is null, and otherwise the result's URL. It then reports a default player
     * error and shows the network error dialog with it.
     */
    private void reportError(NetworkResult<CarouselCDNUrlModel> data, RequestError error) {
        ServerErrorObject serverError;
        if (data == null) {
            serverError = null;
        } else if (data.getData() == null) {
            serverError = ErrorObjectFactory.buildServerErrorObject("-1", data);
        } else {
            serverError = ErrorObjectFactory.buildServerErrorObject(data.getUrl(), data);
        }
        LiveReportController.getInstance().reportPlayerErrorDefault(error, serverError);
        DialogHelper.showNetworkError(error, serverError);
    }
}
