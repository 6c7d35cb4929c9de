/*
 * Requests a playback address for one PlayerData and publishes the returned AuthDataBean as the
 * job result, or a JobError. execute checks the data and copies its fields into this instance.
 * sendAuthRequest then builds an AuthParameter from those fields and sends an AuthRequest.
 * AuthResultCallback settles each response in a fixed order: success, then a ticket refresh
 * through handleTicketError, then a full retry through shouldRetry, then failure. Each outcome,
 * and each failed attempt reported by onProgress, is also reported through VodReporter.
 */
package com.cyvenor.tv.video.auth;

import com.cyvenor.tv.adapter.userpay.brief.AdapterUserPayUtil;
import com.cyvenor.tv.adapter.userpay.brief.TickectInfoModel;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.video.ErrorCodeUtils;
import com.cyvenor.tv.video.IntentSender;
import com.cyvenor.tv.video.PlayerUtils;
import com.cyvenor.tv.video.VodReporter;
import com.cyvenor.tv.video.data.AuthDataBean;
import com.cyvenor.tv.video.data.AuthParameter;
import com.cyvenor.tv.video.data.PlayerData;
import com.cyvenor.tv.video.request.TicketInfoRequest;
import com.cyvenor.tv.video.request.parameter.TicketInfoParameter;

/**
 * Runs the auth request for one PlayerData and publishes an AuthDataBean. Retries and the re-auth
 * after a ticket refresh all re-enter execute on this same instance, so the counters and flags
 * below carry across attempts and are never reset.
 */
public class AuthJob extends Job<PlayerData, AuthDataBean> {
    /**
     * Sent as the dcpId of each request. A call to sendAuthRequest(true) adds one to it, and a
     * call with false sets it back to zero before the parameter is built.
     */
    private int dcpId = 0;
    /**
     * URL of the most recent AuthRequest, stored before the request runs, so onProgress can still
     * report a URL when it gets no RequestError.
     */
    private String requestUrl = "";

    /**
     * Number of retries taken after retryable error codes. shouldRetry stops once this exceeds 3.
     * If every attempt returns a retryable code, retries happen at counts 0, 1, 2 and 3, giving
     * five requests before the fifth failure is published. It is also copied into the AuthDataBean
     * as its retry index.
     */
    private int retryTime = 0;
    /**
     * Read from PlayerData in initParams and sent as the svrip parameter.
     */
    private String retrySvip = "";

    /**
     * Filled only by initParams and read by sendAuthRequest, so they stay null until an execute
     * passes validation.
     */
    private String videoId;
    private String fileHash;
    private String playUrl;

    /**
     * Set once a ticket refresh has finished, either by a successful refresh or by a failed ticket
     * request. From then on handleTicketError fails the job for every non-zero code before
     * shouldRetry is consulted.
     */
    private boolean isDealPassPortFailed = false;
    /**
     * Sent as the forceAvc parameter. It starts as "1" or "0" from shouldSwitchPlayer and changes
     * only through setForceAvc or startAuth(true).
     */
    private String forceAvc;

    public AuthJob(PlayerData data, PlayerConfig playerConfig,
            AuthJobController.AuthJobListener listener) {
        super(AuthJob.class.getSimpleName(), data, listener);
        forceAvc = com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.shouldSwitchPlayer((PlayerConfig) null) ? "1"
                : "0";
    }

    /**
     * Re-sends the request without calling initParams, so it reuses the fields read by the last
     * execute. Passing false keeps the earlier forceAvc value.
     */
    public void startAuth(boolean forceAvc) {
        if (forceAvc) {
            setForceAvc("1");
        }
        runNextJobs();
    }

    public void setForceAvc(String forceAvc) {
        this.forceAvc = forceAvc;
    }

    /**
     * 分部接口重新请求的地方
     */
    private void runNextJobs() {
        sendAuthRequest(false);
    }

    private void sendAuthRequest(boolean isDcpRequest) {
        if (isDcpRequest) {
            dcpId += 1;
        } else {
            dcpId = 0;
        }

        // A new parameter and request are built on every call, so each attempt picks up the
        // current field values and dcpId.
        AuthParameter authParameter = new AuthParameter(videoId, fileHash, playUrl);
        authParameter.setDramFlag(this.getData().getDramType());
        Logger.i(AuthJob.class.getSimpleName(),
                " onRun mReqRetryTime = " + retryTime + ", mRetrySvrip = " + retrySvip
                        + ", mVideoId = " + videoId);
        authParameter.setDcpId(dcpId);// 切源重试次数
        authParameter.setSvrip(retrySvip);
        authParameter.setForceAvc(forceAvc);

        AuthRequest authRequest = new AuthRequest(new AuthResultCallback(), authParameter);
        requestUrl = authRequest.getRequestUrl();
        authRequest.execute();
    }

    @Override
    public void execute() {
        // Validation needs non-null data and a non-empty videoId. On failure the job fails with a
        // fixed code parsed from a string and the auth error extra, and no request is sent.
        if (!isSourceDataValid()) {
            Logger.e(AuthJob.class.getSimpleName(), "source data is NULL !!!");
            int errorCode = PlayerUtils.parseIntOrDefault("2010201");
            notifyJobFail(new JobError(AuthJob.class.getSimpleName(), errorCode,
                    PlayerUtils.getAuthErrorCode()));
            return;
        }
        // Fields are re-read on every execute, so retries and the re-auth after a ticket refresh
        // use the current PlayerData values.
        initParams();
        runNextJobs();
    }

    /**
     * Handles the outcome of one AuthRequest. onProgress only reports intermediate failed
     * attempts, while onSuccess and onFailure settle the job, except where they return early
     * without notifying it.
     */
    private class AuthResultCallback implements ProgressCallback<AuthDataBean> {

        @Override
        public void onSuccess(NetworkResult<AuthDataBean> resultObject) {
            // A null result returns without notifying, so this attempt publishes neither success
            // nor failure.
            if (resultObject == null) {
                Logger.e(AuthJob.class.getSimpleName(), "resultObject is null");
                return;
            }

            // The server status is parsed from the value returned by getUrl(), and the message is
            // read from getContentType(). 0 means success; any other value goes through the
            // ticket, retry and failure checks in that order.
            int errorCode = PlayerUtils.parseIntOrDefault(resultObject.getUrl());
            Logger.e(AuthJob.class.getSimpleName(),
                    "auth error code : " + errorCode + ", errormsg: " + resultObject
                            .getContentType());
            if (errorCode == 0) {
                AuthDataBean authDataBean = resultObject.getData();
                // A success status with no data body only logs, leaving the job with no result and
                // no notification.
                if (authDataBean == null) {
                    Logger.e(AuthJob.class.getSimpleName(),
                            "onSucess but authDataBean is null");
                } else {
                    Logger.i(AuthJob.class.getSimpleName(),
                            "onSucess = " + authDataBean.toString());
                    // Records how many retries came before this success, for example 2 when the
                    // third request succeeded.
                    authDataBean.setRetryIndex(retryTime);
                    // When the PlayerData is marked as a retry, the bean is flagged for outer play
                    // with "1".
                    if (getData().isRetry()) {
                        authDataBean.setIsForceOuterPlay("1");
                    }
                    // The result is set before notifyJobSuccess so listeners that read getResult
                    // on the state change find it.
                    setResult(authDataBean);
                    notifyJobSuccess();
                    VodReporter.getInstance().reportCdnF1(true, true, resultObject.getRequestUrl(),
                            "", resultObject.getTimestamp(),
                            PlayStep.ACCESS_CMS_ADSERVER,
                            PlayerUtils.parseIntOrDefault("200"), 0, -1,
                            authDataBean);
                }
            } else {
                // Ticket handling goes first. Once it claims the code, neither the retry check nor
                // the failure report below runs.
                boolean isHandled = AuthJob.this.handleTicketError(errorCode);

                if (isHandled) {
                    // isDealPassPortFailed在handleTicketError方法，调用计费中心后会置为true
                    Logger.i(AuthJob.class.getSimpleName(), " vip video auth failed, mIsDealPassPortFailed : "
                            + isDealPassPortFailed);
                } else {
                    // A retry runs the whole execute again, including validation and initParams.
                    if (shouldRetry(errorCode)) {
                        // Incremented before execute so shouldRetry sees the new count on the next
                        // failure.
                        retryTime++;
                        execute();
                    } else {
                        // Builds a server error object from the code, the message, the request
                        // method, the URL and the trace id for the common error report.
                        String errorInfo = ErrorCodeUtils.mapServerCodeToError(errorCode);
                        ServerErrorObject serverErrorObject = ErrorCodeUtils
                                .buildServerErrorObject(String.valueOf(errorCode),
                                        resultObject.getContentType(), resultObject.getRequestMethod(),
                                        resultObject.getRequestUrl(), resultObject.getTraceId(),
                                        errorInfo);
                        // When jump params exist, their fpa, fpid and fpn values are attached to
                        // the report.
                        if (getData().getJumpParams() != null) {
                            serverErrorObject.setFpa(getData().getJumpParams().getFpa());
                            serverErrorObject.setFpid(getData().getJumpParams().getFpid());
                            serverErrorObject.setFpn(getData().getJumpParams().getFpn());
                        }
                        VodReporter.getInstance().reportCommonError("I", null,
                                serverErrorObject);

                        notifyJobFail(new JobError(AuthJob.class.getSimpleName(),
                                errorCode, PlayerUtils.getAuthErrorCode()));
                        VodReporter.getInstance().reportCdnF1(true, true, resultObject.getRequestUrl(),
                                "", resultObject.getTimestamp(),
                                PlayStep.ACCESS_CMS_ADSERVER,
                                errorCode, -1, -1, null);

                        // This one code also sends an error event carrying the videoId and playUrl
                        // of the failed request.
                        if (errorCode == 2040304) {
                            String errorBody = "videoId:" + videoId + ",innerPath:" + playUrl;
                            IntentSender.sendErrorEvent("20402",
                                    errorBody);
                        }
                    }
                }
            }
        }

        @Override
        public void onProgress(RequestError error, int count, int totalCount) {
            Logger.d(AuthJob.class.getSimpleName(),
                    "onRetryError,totalCount:" + totalCount);
            long costTime = 0;
            String url = "";
            int httpCode = -1;
            int errorType = -1;
            // Without a RequestError, the report falls back to the last request URL, a cost of
            // zero and -1 for both the HTTP code and the error type.
            if (error != null) {
                costTime = error.getNetworkTimeMs();
                url = error.getUrl();
                httpCode = error.getStatusCode();
                errorType = error.getErrorType();
            } else {
                url = requestUrl;
            }
            VodReporter.getInstance().reportCdnF1(false,
                    false, url, "", costTime,
                    PlayStep.ACCESS_CMS_ADSERVER, httpCode, errorType, -1, null);
        }

        @Override
        public void onFailure(RequestError error, String oriErrMsg) {
            // The result is cleared first, so it is null even when the early return below is
            // taken.
            setResult(null);

            // A null error returns without notifying the job, so no failure is published.
            if (error == null) {
                Logger.e(AuthJob.class.getSimpleName(),
                        " onFailure and network errorType is null !!!");
                return;
            }
            Logger.e(AuthJob.class.getSimpleName(),
                    " onFailure errorType : " + error.getStatusCode() + " , msg: "
                            + oriErrMsg);
            // When jump params exist, fpa, fpid and fpn are written into the error's request id,
            // trace id and response header before it is reported.
            if (getData().getJumpParams() != null) {
                error.setRequestId(getData().getJumpParams().getFpa());
                error.setTraceId(getData().getJumpParams().getFpid());
                error.setResponseHeader(getData().getJumpParams().getFpn());
            }
            VodReporter.getInstance().reportCommonError("I", error, null);

            // The job failure code comes from ReportCodes for the error type, parsed to an int and
            // paired with the network error extra.
            String errorCode = ReportCodes.getReportCode(error.getErrorType());
            notifyJobFail(new JobError(AuthJob.class.getSimpleName(),
                    PlayerUtils.parseIntOrDefault(errorCode),
                    PlayerUtils.getNetworkErrorCode()));
            VodReporter.getInstance().reportCdnF1(false,
                    true, error.getUrl(), "", error.getNetworkTimeMs(),
                    PlayStep.ACCESS_CMS_ADSERVER, error.getStatusCode(), error.getErrorType(),
                    -1, null);
        }

    }

    //请求计费中心票据处理
    private boolean handleTicketError(int errorCode) {
        // The pay adapter state is cleared on every call, which means for every non-zero auth
        // code, whether or not a ticket refresh follows.
        AdapterUserPayUtil.getInstance().clear();
        boolean isHandled = false;
        String extra = PlayerUtils.getPassportErrorCode();
        // Two of the ticket codes carry the VIP error extra; every other code carries the passport
        // error extra.
        if (errorCode == 2040352
                || errorCode == 2040348) {
            extra = PlayerUtils.getVipErrorCode();
        }
        if (!isDealPassPortFailed) {
            // Only these five codes start a ticket request. Any other code returns false so the
            // caller can retry or fail.
            switch (errorCode) {
                case 2040340:
                case 2040341:
                case 2040342:
                case 2040352:
                case 2040348:
                    // Final copies for use inside the anonymous callback.
                    final int specialErrorCode = errorCode;
                    final String extraCopy = extra;
                    TicketInfoRequest ticketInfoRequest = new TicketInfoRequest(
                            new TaskCallback<TickectInfoModel>() {
                                @Override
                                public void onSuccess(NetworkResult<TickectInfoModel> networkResult) {
                                    // The refresh counts as successful only when data is present
                                    // and getUrl() returns "200". The flag is set before the
                                    // re-run, so any non-zero code in that run fails at once.
                                    if (networkResult.getData() != null && networkResult.getUrl()
                                            .equals("200")) {
                                        AdapterUserPayUtil.getInstance().updateUserInfo(networkResult.getData());
                                        Logger.i(AuthJob.class.getSimpleName(), "TicketInfoRequest onSuccess auth again");
                                        isDealPassPortFailed = true;

                                        //重新鉴权
                                        AuthJob.this.execute();
                                    } else {
                                        //update票据失败 抛错
                                        Logger.i(AuthJob.class.getSimpleName(), "TicketInfoRequest failed!");
                                        // This branch leaves the flag unchanged, unlike onFailure
                                        // below.
                                        notifyJobFail(new JobError(AuthJob.class.getSimpleName(),
                                                specialErrorCode, extraCopy));
                                    }
                                }

                                @Override
                                public void onFailure(RequestError requestError,
                                        String errorMsg) {
                                    Logger.e(AuthJob.class.getSimpleName(), "ticketInfoRequest onFailure");
                                    isDealPassPortFailed = true;
                                    //鉴权请求已经错误 抓错
                                    notifyJobFail(new JobError(AuthJob.class.getSimpleName(),
                                            specialErrorCode, extraCopy));
                                }
                            }, new TicketInfoParameter());

                    ticketInfoRequest.execute();
                    // Returning true stops the auth callback from retrying or failing on its own
                    // while the ticket request is pending.
                    isHandled = true;//拦截响应鉴权请求错误
                    break;
                default:
                    break;
            }
        } else {
            // After a refresh has finished, any error code fails the job here, including codes
            // that shouldRetry would accept.
            notifyJobFail(new JobError(AuthJob.class.getSimpleName(),
                    errorCode, extra));
            isHandled = true;
        }
        return isHandled;
    }

    private boolean shouldRetry(int errorCode) {

        // Once retryTime is above 3, no code is retried. Below that, only the six codes that
        // return true are retried; 2040302 is logged but still returns false.
        if (retryTime > 3) {
            Logger.d(AuthJob.class.getSimpleName(), "retryTime > 3, stop");
        } else {
            if (errorCode == 2040302) {
                Logger.d(AuthJob.class.getSimpleName(),
                        "点播取串失败 路由 CDN 接口返回失败 code: " + errorCode);
            }
            if (errorCode == 2040350) {
                Logger.d(AuthJob.class.getSimpleName(),
                        "计费中心接口返回异常 AAA 系统返回未识别的异常 code: " + errorCode);
                return true;
            }
            if (errorCode == 2040354) {
                Logger.d(AuthJob.class.getSimpleName(),
                        "取串时,CDN 内容无法解析 AAA 返回0640 CDN返回内容无法解析 code: "
                                + errorCode);
                return true;
            }
            if (errorCode == 2040355) {
                Logger.d(AuthJob.class.getSimpleName(),
                        "取串时，CDN 返回错误 AAA 返回：0641 CDN 返回错误 code: "
                                + errorCode);
                return true;
            }
            if (errorCode == 2040321) {
                Logger.d(AuthJob.class.getSimpleName(),
                        "第三方返回错误 调用第三方接口返回失败");
                return true;
            }
            if (errorCode == 2040329) {
                Logger.d(AuthJob.class.getSimpleName(),
                        "请求第三方请求参数错误 调用第三方接口返回失败");
                return true;
            }
            if (errorCode == 2040330) {
                Logger.d(AuthJob.class.getSimpleName(),
                        "第三方返回数据格式错误 调用第三方接口返回失败");
                return true;
            }
        }
        return false;
    }

    private boolean isSourceDataValid() {
        // A null PlayerData and an empty videoId both count as invalid.
        if (getData() != null && (!StringUtils.isStringEmpty(getData().getVideoId()))) {
            return true;
        }
        Logger.e(AuthJob.class.getSimpleName(),
                "isSourceDataInvilds failed : getData() is null");
        return false;
    }

    private void initParams() {
        videoId = getData().getVideoId();
        fileHash = getData().getFielHash();
        playUrl = getData().getPlayUrl();
        retrySvip = getData().getRetrySvip();
        Logger.i(AuthJob.class.getSimpleName(), "initParams videoId = " + videoId);
    }
}
