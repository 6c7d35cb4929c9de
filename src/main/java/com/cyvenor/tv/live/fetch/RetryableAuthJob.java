/*
 * Shared base for playback auth jobs that rerun the same request when the server answers with one
 * of a few business codes. The state lives on the job instance. retryTime counts reruns across
 * calls to execute, forceAvc is read by subclasses when they build a request, and an optional
 * AuthController.ErrorListener receives codes that end without a rerun. AuthCallback turns each
 * request outcome into a job result, a notification where one applies, and a CDN API report tagged
 * PlayStep.ACCESS_CMS_ADSERVER through reportResult.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.ErrorObjectFactory;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.controller.AuthController;
import com.cyvenor.tv.live.data.model.apibase.LFMBaseResponseModel;
import com.cyvenor.tv.live.http.callback.LFMExtendedCallback;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.ErrorCodeMapper;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

/**
 * Base for auth jobs that rerun themselves on specific business error codes. Subclasses implement
 * execute and checkData. They pass an AuthCallback to the request.
 */
public abstract class RetryableAuthJob<T> extends Job<LivePlayerData, T> {

    /**
     * This limit is compared with retryTime before the increment, so up to four reruns happen:
     * retryTime 0 through 3 pass, and 4 stops.
     */
    private final int maxRetryCount = 3;
    private String jobTag;
    /**
     * Only increased in runNextJobs and never reset here, so the count covers every rerun of this
     * instance.
     */
    protected int retryTime = 0;
    private String forceAvc;

    /**
     * Optional. When it is null, business errors that are not rerun are only logged and reported.
     */
    private AuthController.ErrorListener errorListener;

    public RetryableAuthJob(String jobTag, LivePlayerData data, JobListener<Job<LivePlayerData, T>> listener) {
        super(jobTag, data, listener);
        this.jobTag = jobTag;
    }

    public void setErrorListener(AuthController.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Increment before rerunning so needRetry sees the new count. execute rereads the job data
     * and forceAvc, so changes made to them carry into the retry.
     */
    protected void runNextJobs() {
        retryTime++;

        Logger.info(jobTag, " 鉴权重试: 第" + retryTime + "次");
        execute();
    }

    /**
     * Returns false once the limit is passed, whatever the code; otherwise it returns true only
     * for the four codes below. For example, retryTime 2 with code "2040330" gives true.
     */
    protected boolean needRetry(String code) {
        if (retryTime > maxRetryCount) {
            Logger.info(jobTag, "retryTime > 3, stop");
            return false;
        }

        boolean needRetry = "2040321".equals(code)
                || "2040330".equals(code)
                || "2040302".equals(code)
                || "2040350".equals(code);

        if (needRetry) {
            String log = "need retry ,code :" + code;
            Logger.info(jobTag, log);
        }

        return needRetry;
    }

    /**
     * The field is copied to a local first, so the null check and the call use the same listener
     * even if setErrorListener runs in between.
     */
    protected void notifyError(String code) {
        AuthController.ErrorListener errorListener = this.errorListener;
        if (errorListener != null) {
            errorListener.onError(code);
        }
    }

    public String getForceAvc() {
        return forceAvc;
    }

    public void setForceAvc(String forceAvc) {
        this.forceAvc = forceAvc;
    }

    /**
     * Maps each request outcome onto the job. Data and request failures settle the job. Business
     * errors either rerun execute or forward the code to the error listener. Attempt errors are
     * only reported.
     */
    protected class AuthCallback extends LFMExtendedCallback<T> {
        @Override
        public void onError(RequestError error, ServerErrorObject serverError) {
            // Server errors are mapped to a local code. "needPay" and "userKicked" are neither
            // reported nor shown as a dialog here; any other mapped code replaces the error's code
            // before the report.
            if (isServerError(serverError)) {
                String localCode = ErrorCodeMapper.mapErrorCode(serverError.getServerCode());

                boolean needPay = "needPay".equals(localCode);
                boolean userKick = "userKicked".equals(localCode);
                if (!needPay && !userKick) {
                    serverError.updateErrorCode(localCode);
                    LiveReportController.getInstance().reportPlayerErrorDefault(error, serverError);
                }
            } else {
                // Non-server errors, including a null serverError or a server code of "-1", are
                // reported unmapped.
                LiveReportController.getInstance().reportPlayerErrorDefault(error, serverError);
                // 其他情况, 需要提示报错
                DialogHelper.showNetworkError(error, serverError);
            }
        }

        @Override
        public void onProgress(RequestError error, int currentCount, int totalCount) {
            // Reports each failed attempt with success and reportable both false. When error is
            // null it uses code -15907, cost -1, url null and type -1.
            long cost;
            String url;
            int code;
            int type;
            if (error == null) {
                cost = -1;
                url = null;
                code = -15907;
                type = -1;
            } else {
                cost = error.getNetworkTimeMs();
                url = error.getUrl();
                code = error.getStatusCode();
                type = error.getErrorType();
            }
            reportResult(false, false, ErrorObjectFactory.cdnErrorCode(code, type, false), cost, url);
        }

        /**
         * Stores the payload and settles the job as a success, then reports "200" with the call's
         * cost and detail log.
         */
        @Override
        public void onDataReceived(T t, long costTime, String detailLog) {
            Logger.debug("ApiResult", " onSuccess : " + t.toString());

            setResult(t);
            notifyJobSuccess();

            reportResult(true, true, "200", costTime, detailLog);
        }

        /**
         * A request-level failure fails the job with errorType as its code. errorType -15907 is
         * reported with success true and the media unknown-error code built from it. Any other
         * value is mapped together with errorCode through ErrorObjectFactory.cdnErrorCode and
         * reported with success false.
         */
        @Override
        public void onError(int errorType, String msg, int errorCode, long cost, String detailLog) {
            Logger.error("LiveModule", " doAuth failure ! code : " + errorType + " msg: " + msg + " errorType: " + errorCode);

            setResult(null);
            notifyJobFail(new JobError("ApiResult", errorType, msg));

            if (errorType == -15907) {
                String statusCode = CDNErrorCode.getMediaUnknownError(String.valueOf(-15907));
                reportResult(true, true, statusCode, cost, detailLog);
            } else {
                String code = ErrorObjectFactory.cdnErrorCode(errorType, errorCode, false);
                reportResult(false, true, code, cost, detailLog);
            }
        }

        /**
         * A business error does not settle the job here: it either reruns execute or hands the
         * code to the error listener. A null response only reports and returns.
         */
        @Override
        public void onBusinessError(LFMBaseResponseModel<T> response, long cost, String detailLog) {
            if (response == null) {
                Logger.error("ApiResult", " onSuccess but Auth not pass , and result is null");
                String statusCode = CDNErrorCode.getMediaUnknownError(String.valueOf(-15907));
                reportResult(true, false, statusCode, cost, detailLog);
                return;
            }

            String eventCode = response.getRealCode();
            Logger.info("ApiResult", " onSuccess but Auth not pass: " + response.getRealMsg());
            // runNextJobs is called before the report below, so the rerun has already been started
            // when this attempt's result is posted.
            if (needRetry(eventCode)) {
                runNextJobs();
            } else {
                notifyError(eventCode);
            }

            // The report for this attempt uses the code from ErrorObjectFactory.mapErrorCode, with
            // reportable false.
            String code = ErrorObjectFactory.mapErrorCode(eventCode);
            reportResult(true, false, code, cost, detailLog);
        }

        /**
         * A server code of "-1" marks a non-server error, which is handled like a missing
         * serverError.
         */
        private boolean isServerError(ServerErrorObject serverError) {
            return serverError != null && !"-1".equals(serverError.getServerCode());
        }
    }

    /**
     * Tags every auth result with PlayStep.ACCESS_CMS_ADSERVER; subclasses may override it.
     */
    protected void reportResult(boolean success, boolean reportable, String code, long cost, String detailLog) {
        LiveEventPoster.postCdnApiResult(success, reportable, code, cost, PlayStep.ACCESS_CMS_ADSERVER, detailLog);
    }

    /**
     * Validates, and may adjust, the job data before a request is built; CarouselAuthJob uses it
     * to fill in a default quality.
     */
    protected abstract boolean checkData(LivePlayerData data);
}
