/*
 * Requests a playback authorization for one video from the play-URL service and turns the reply
 * into an AuthModel result or a JobError. execute checks the input VideoInfoModel and copies the
 * video and playlist ids into fields. sendAuthRequest then builds AuthParameter2 from those ids,
 * the current QualityInfo, forceAvc and the last svrip. AuthResultCallback handles the reply. A
 * normal or previewable reply sets the result, four listed server codes resend the request, three
 * login codes open a dialog that reruns it, and other errors are reported and fail the job; each
 * handled reply also forwards penetrate data to the listener.
 */
package com.cyvenor.tv.vod.player.controllers.jobs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.function.view.CommonDialog.OnDialogButtonClickListener;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.error.LoginErrorDialog;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.vod.data.channel.AuthParameter2;
import com.cyvenor.tv.vod.data.model.auth.AuthDataModel;
import com.cyvenor.tv.vod.data.model.auth.AuthModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.network.VodPlayUrlRequest;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.AuthJobController;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.ErrorObjects;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

import java.util.Observable;

/**
 * The input is the VideoInfoModel given to the constructor and read back through getData(); the
 * output is the AuthModel passed to setResult.
 */
public class AuthJob extends Job<VideoInfoModel, AuthModel> {
    private static final String TAG = "AuthJob";

    private Context context;

    /**
     * Sent as dcpId. It goes up only when sendAuthRequest gets true and is reset to 0 when it gets
     * false, which is what every call through runNextJobs passes.
     */
    private int domainRetryTimes = 0;
    /**
     * Counts resends triggered by shouldRetry. It is reset only in onStreamChanged, so it carries
     * over across quality changes and login reruns, and it is copied into the successful auth
     * data.
     */
    private int retryTimes = 0;
    /**
     * Reset to empty in onStreamChanged and overwritten from each successful reply.
     */
    private String retrySvrip = "";/* 记录鉴权返回值中svrip字段，下次请求带上此值 */
    private int cdnType = -1;
    private String clipId;
    private int videoId;
    private int plId;

    /**
     * Filled each time a request is built, so onProgress can report a URL when the RequestError is
     * null.
     */
    private String requestUrl = "";
    /**
     * Null until setQualityInfo is called. While it is null the request asks for stream 2, and the
     * value is attached to both success and failure results.
     */
    private QualityInfo qualityInfo;

    /**
     * True while the login dialog is open. If the auth fails for good in that time, the job fails
     * with a null error instead of an AuthJobResult.
     */
    private boolean waitingLogin = false;
    /**
     * Holds "1" or "0", set from PlayerUtils.shouldSwitchPlayer at construction and on stream
     * change, and sent as the forceAvc request parameter.
     */
    private String forceAvc;

    /**
     * The same listener passed to super, kept with its concrete type so penetrate data can be sent
     * through onPenetrateData.
     */
    private AuthJobController.AuthJobDoneListener listener2;

    /**
     * getData() later returns the model passed here; forceAvc is derived from the player config
     * the same way as in onStreamChanged.
     */
    public AuthJob(Context context, VideoInfoModel model, PlayerConfig playerConfig, AuthJobController.AuthJobDoneListener listener) {
        super(TAG, model, listener);

        boolean switchPlayer = PlayerUtils.shouldSwitchPlayer(playerConfig);

        forceAvc = switchPlayer ? "1" : "0";
        this.context = context;
        listener2 = listener;
    }

    /**
     * 清晰度切换
     *
     * @param quality
     */
    public void onQualityChanged(QualityInfo quality, boolean needChangeToAvc) {
        // This only switches forceAvc on and never sets it back to "0". Unlike onStreamChanged it
        // keeps the retry counters and svrip, so the new request reuses the last svrip.
        if (needChangeToAvc) {
            setForceAvc("1");
        }
        setQualityInfo(quality);
        // Sends a new request with the updated quality.
        runNextJobs();

    }

    /**
     * 设置 AvcForce
     *
     * @param forceAvc
     */
    public void setForceAvc(String forceAvc) {
        this.forceAvc = forceAvc;
    }

    /**
     * 设置播放参数
     *
     * @param playerConfig
     * @param quality
     */
    public void onStreamChanged(PlayerConfig playerConfig,  @NonNull QualityInfo quality) {
        // A new stream starts from a clean retry state: the resend count, the remembered svrip and
        // the domain retries are all cleared before the request goes out.
        retryTimes = 0;
        retrySvrip = "";
        domainRetryTimes = 0;

        boolean switchPlayer = PlayerUtils.shouldSwitchPlayer(playerConfig);

        forceAvc = switchPlayer ? "1" : "0";
        setQualityInfo(quality);
        runNextJobs();
    }

    public void setQualityInfo(@NonNull QualityInfo quality) {
        this.qualityInfo = quality;
    }

    @Override
    public void execute() {
        // The input, its inner data and a non-empty video id must all exist. Otherwise the job
        // fails with status 2010201 and that code's dialog message, and no request is sent.
        if (!hasVideoId()) {
            Logger.error("VodModule", "get AuthInfo source data is NULL !!!");
            int status = VodPlayUtils.toInt("2010201");
            notifyJobFail(new JobError(TAG, status, ErrorDialogUtils.getErrorMessage("2010201")));
            return;
        }

        // The ids must be loaded before the first request, because sendAuthRequest reads videoId
        // and plId from the fields.
        loadVideoIds();
        runNextJobs();
    }

    /**
     * 发起鉴权请求
     */
    private void runNextJobs() {
        sendAuthRequest(false);
    }

    /**
     * 发送业务平台AAA鉴权信息请求
     *
     * @param domainRetry
     */
    private void sendAuthRequest(boolean domainRetry) {
        if (domainRetry) {
            domainRetryTimes++;
        } else {
            domainRetryTimes = 0;
        }

        // When no quality has been chosen yet, stream 2 is requested.
        int supportStream = (qualityInfo == null ? 2 : qualityInfo.getStream());

        AuthParameter2 authParameter = new AuthParameter2(videoId, plId, cdnType, supportStream);
        Logger.debug(TAG, " onRun mDomainRetryTimes = " + domainRetryTimes + ", mRetrySvrip = " + retrySvrip + ", mForceAvc = " + forceAvc);
        authParameter.setDcpId(domainRetryTimes);
        authParameter.setSvrip(retrySvrip);
        authParameter.setForceAvc(forceAvc);

        // Each request gets a fresh AuthResultCallback. The URL is saved before execute so that
        // progress reports can fall back to it.
        VodPlayUrlRequest vodPlayUrlRequest = new VodPlayUrlRequest(new AuthResultCallback(), authParameter);
        requestUrl = vodPlayUrlRequest.getRequestUrl();
        vodPlayUrlRequest.execute();
    }

    /**
     * 处理登录相关错误
     */
    private boolean handleLoginError(int errorCode, String msg) {
        // Only these three codes open the dialog; any other code does nothing here.
        switch (errorCode) {
            case 2040341:
            case 2040342:
            case 2040351:
                Logger.error("VodModule", "get AuthInfo user verify failed.");
                LoginErrorDialog errorDialog = new LoginErrorDialog(context, errorCode + "", msg, new OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        /**登录反馈*/
                        AdapterUserPayManager.getInstance().addUserInfoObserver(new BaseObserver() {
                            @Override
                            public void onUpdate(Observable observable, Object data) {
                                handleUserInfo(observable, (UserInfo) data);
                            }

                            public void handleUserInfo(Observable observable, UserInfo data) {
                                // The observer removes itself on its first user-info update, so
                                // later updates do not rerun the request again.
                                AdapterUserPayManager.getInstance().removeUserInfoObserver(this);
                                runNextJobs();
                            }
                        });
                        // The flag is cleared before the login page opens; the rerun happens
                        // later, when the user info updates.
                        waitingLogin = false;

                        PageJumper.openUserLogin((UserLoginJumpParams) null);
                    }

                    @Override
                    public void onNegativeClick() {
                        // Declining login reruns the request at once with the same parameters.
                        waitingLogin = false;
                        runNextJobs();
                    }
                });

                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog, for example with back, behaves like declining.
                        waitingLogin = false;
                        runNextJobs();
                    }
                });

                errorDialog.show();
                // This is set after show, so a final failure reported while the dialog is up uses
                // a null JobError.
                waitingLogin = true;
                break;
            default:
                break;
        }
        // Returns false for every code, so after the dialog is shown the caller still goes on to
        // shouldRetry. Example: 2040341 opens the dialog and is not a retry code, so the job fails
        // with a null error because waitingLogin is true; a dialog button later sends a new
        // request.
        return false;
    }

    /**
     * 是否需要重试
     *
     * @param errorCode
     * @return true 表明要重试。
     */
    private boolean shouldRetry(int errorCode) {

        // A resend is allowed while retryTimes is at most 3. Because the caller increments after a
        // true answer, counts 0 through 3 pass and 4 stops, which gives at most four resends.
        if (retryTimes > 3) {
            Logger.debug(TAG, "retryTime > 3, stop");
            return false;
        }

        // Only these four server codes lead to a resend; every other code fails the job.
        if (errorCode == 2040302) {
            Logger.debug(TAG, "点播取串失败 路由 CDN 接口返回失败 code: " + errorCode);
            return true;
        } else if (errorCode == 2040350) {
            Logger.debug(TAG, "计费中心接口返回异常 AAA 系统返回未识别的异常 code: " + errorCode);
            return true;
        } else if (errorCode == 2040354) {
            Logger.debug(TAG, "取串时,CDN 内容无法解析 AAA 返回0640 CDN返回内容无法解析 code: " + errorCode);
            return true;
        } else if (errorCode == 2040355) {
            Logger.debug(TAG, "取串时，CDN 返回错误 AAA 返回：0641 CDN 返回错误 code: " + errorCode);
            return true;
        }
        return false;
    }

    /**
     * 判断 CMSData 是否可用
     *
     * @return
     */
    private boolean hasVideoId() {
        return getData() != null && getData().getData() != null
                && StringUtils.isNotEmpty(getData().getData().getVideoId());
    }

    private void loadVideoIds() {
        VideoInfoDataModel source = getData().getData();
        // The ids are converted with VodPlayUtils.toInt, while clipId stays a string.
        videoId = VodPlayUtils.toInt(source.getVideoId());
        plId = VodPlayUtils.toInt(source.getPlId());
        clipId = source.getClipId();
    }

    /**
     * 鉴权请求回调
     */
    private class AuthResultCallback implements ProgressCallback<AuthDataModel> {
        @Override
        public void onSuccess(NetworkResult<AuthDataModel> rsultObject) {

            // A null result returns with no result, no notify and no penetrate report.
            if (rsultObject == null) {
                Logger.debug(TAG, "rsultObject is null");
                return;
            }
            AuthDataModel data = rsultObject.getData();

            AuthModel authModel = new AuthModel();
            authModel.setData(data);
            authModel.setErrno(rsultObject.getUrl());
            authModel.setMsg(rsultObject.getContentType());

            Logger.debug(TAG, "onSucess = " + authModel.toString());

            // The error number read back from authModel decides the branch; 0 together with data
            // is a normal success.
            int errno = VodPlayUtils.toInt(authModel.getErrno());
            boolean gotData = (errno == 0 && data != null);
            boolean shouldPreview = false;
            if (!gotData) {
                // A reply of 2040352 with data can still play if the data allows preview. When
                // canPreview is true, the stream is marked as a preview and takes the success
                // path.
                if (errno == 2040352 && data != null) {
                    shouldPreview = data.canPreview();
                }
            }

            if (gotData || shouldPreview) {
                // 播放信息
                Logger.debug(TAG, "auth success mPreview = " + shouldPreview);
                // The preview flag, the chosen quality and the resend count are stamped onto the
                // auth data before it becomes the job result.
                authModel.getData().setPreviewStream(shouldPreview);
                Logger.debug(TAG, "auth success mBitStream = " + qualityInfo);
                authModel.getData().setBitStream(qualityInfo);
                authModel.getData().setRetry(retryTimes);
                if (authModel.getData() != null) {
                    // The svrip from this reply is remembered for the next request of this job.
                    retrySvrip = authModel.getData().getSvrip();
                }
                // The result is set before notifying, so listeners that read it on success see
                // this model.
                setResult(authModel);
                notifyJobSuccess();

                // A success reports status 200 with the reply's URL and timestamp for the
                // ad-server access step.
                listener2.onPenetrateData(CdnPenetrateUtils.buildPenetrateErrorData(true, true,
                        rsultObject.getRequestUrl(), rsultObject.getTimestamp(), PlayStep.ACCESS_CMS_ADSERVER,
                        VodPlayUtils.toInt("200"),
                        0, -1));

            } else {

                //登录相关错误处理
                if (handleLoginError(errno, rsultObject.getContentType())) {
                    Logger.info(TAG, " vip video auth failed, now play retry stream");
                    runNextJobs();
                } else if (shouldRetry(errno)) {// 需要重试
                    // The count goes up before the resend, so shouldRetry sees the new total on
                    // the next failure.
                    retryTimes++;
                    runNextJobs();

                } else {
                    Logger.error("VodModule", "get AuthInfo failed. error code : " + errno + ", error msg: " + authModel.getMsg());
                    // 播放失败
                    // 鉴权带过来的错误码作为主错误码上报

                    String errorCode = ErrorObjects.toServerErrorCode(errno);

                    // Only a non-empty mapped code is reported to VodReporter, with the user
                    // token, app id and user id attached.
                    if (!StringUtils.isEmpty(errorCode)) {

                        ServerErrorObject serverError = ErrorObjects.buildServerErrorFromResponse(String.valueOf(errno),
                                rsultObject, errorCode);
                        serverError.setFpa(PlayerManager.getInstance().getUserToken());
                        serverError.setFpid(PlayerManager.getInstance().getAppId());
                        serverError.setFpn(PlayerManager.getInstance().getUserId());

                        VodReporter.getInstance().reportErrorWithModel("IF", null,
                                serverError, getData());
                    }

                    // While the login dialog is open, the job fails with null.
                    if (waitingLogin) { // 如果在等待登录，这里需要传空
                        notifyJobFail((JobError) null);
                    } else {
                        // The result carries the mapped code as its status and the raw errno, plus
                        // the AAA auth data, request id and quality when they are available.
                        AuthJobResult result = new AuthJobResult(TAG, VodPlayUtils.toInt(errorCode),
                                ErrorDialogUtils.getErrorMessage(errorCode), errno);

                        if (authModel != null && authModel.getData() != null) {
                            result.setAuthData(authModel.getData().getAaaAuth());
                        }
                        result.setRequestId(rsultObject.getRequestId());
                        result.setQuality(qualityInfo);
                        notifyJobFail(result);
                    }

                    // A failure reports the raw errno as the status code.
                    listener2.onPenetrateData(CdnPenetrateUtils.buildPenetrateErrorData(true, true,
                            rsultObject.getRequestUrl(), rsultObject.getTimestamp(),
                            PlayStep.ACCESS_CMS_ADSERVER, errno, -1, -1));
                }

            }
        }

        @Override
        public void onProgress(RequestError errorType, int retryCount, int userRetryCount) {
            Logger.info("VodModule", "get AuthInfo onRetryError,totalCount:" + userRetryCount + ",times:" + retryCount);

            // When RequestError is null, the defaults are used: no time, the URL of the last built
            // request and -1 codes, reported with both flags false.
            long timeMs = 0;
            String url = requestUrl;
            int topCode = -1;
            int host = -1;
            if (errorType != null) {
                timeMs = errorType.getNetworkTimeMs();
                url = errorType.getUrl();
                topCode = errorType.getStatusCode();
                host = errorType.getErrorType();
            }

            listener2.onPenetrateData(CdnPenetrateUtils.buildPenetrateErrorData(false, false,
                    url, timeMs, PlayStep.ACCESS_CMS_ADSERVER, topCode, host, -1));

        }

        @Override
        public void onFailure(RequestError errorType, String msg) {

            // The result is cleared first, even when errorType is null and the method returns
            // without notifying.
            setResult((AuthModel) null);

            if (errorType == null) {
                Logger.error(TAG, " onFailure and network errorType is null !!!");
                return;
            }

            Logger.error("VodModule", "get AuthInfo onFailure errorType : " + errorType.getStatusCode() + " , msg: " + msg);

            errorType.setRequestId(PlayerManager.getInstance().getUserToken());
            errorType.setTraceId(PlayerManager.getInstance().getAppId());
            errorType.setResponseHeader(PlayerManager.getInstance().getUserId());

            VodReporter.getInstance().reportErrorWithModel("I", errorType, null, getData());

            // The network error type is mapped to a report code, which supplies both the numeric
            // status and the dialog message; the URL goes into the extra field.
            String errorCode = ReportCodes.getReportCode(errorType.getErrorType());

            JobError error = new JobError(TAG, VodPlayUtils.toInt(errorCode), ErrorDialogUtils.getErrorMessage(errorCode));
            error.setExtra(errorType.getUrl());
            notifyJobFail(error);

            // Reported with the flags false and true, the HTTP status and the error type.
            listener2.onPenetrateData(CdnPenetrateUtils.buildPenetrateErrorData(false, true,
                    errorType.getUrl(), errorType.getNetworkTimeMs(),
                    PlayStep.ACCESS_CMS_ADSERVER, errorType.getStatusCode(), errorType.getErrorType(), -1));

        }
    }
}
