/*
 * Requests playback authorization for an on-demand video and reports the outcome to a callback and
 * to PlayerReportCenter. startAuth picks a display mode from the video's attach data and passes it
 * to requestAuth. requestAuth fills an AuthParameter2, records definition and auto-play in the
 * PlaySession singleton, and runs a VodPlayUrlRequest. A response ends in onAuthSuccess, a silent
 * re-request for a few server codes, or onAuthError through handleAuthFailure. retryCount, svrip
 * and forceAvcFlag persist across requests, so a new startAuth without reset carries over the
 * previous server address and retry count.
 */
package com.cyvenor.tv.channel.vod;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.DeviceStatus;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.loft.vod.P2PVodConfig;
import com.cyvenor.tv.loft.vod.data.model.auth.AuthDataModel;
import com.cyvenor.tv.loft.vod.data.model.videoInfo.VideoInfoAttachModel;
import com.cyvenor.tv.loft.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.loft.vod.data.param.AuthParameter2;
import com.cyvenor.tv.loft.vod.data.request.VodPlayUrlRequest;
import com.cyvenor.tv.loft.vod.util.VodErrorFactory;
import com.cyvenor.tv.loft.vod.util.VodUtils;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.coreplay.DrmReportEvent;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

import java.util.List;

public class AuthController {
    private static final String TAG = "AuthController";

    /**
     * Counts re-requests and is shared by the automatic retries in onSuccess and by manual
     * retry(). It is sent as the dcpId and stored as the session index on success. Once it reaches
     * 3, shouldRetry refuses further automatic retries.
     */
    private int retryCount = 0;

    // 视频信息
    private VideoInfoModel videoInfo;
    private String sourceUrl;

    /**
     * Server address from the last successful auth. It is sent with every later request until
     * reset clears it.
     */
    private String svrip;

    private AuthCallback callback;
    /**
     * Force-AVC value sent with each request. It starts as drmFlag; retry sets it to "1" only on
     * the third retry and to "0" on the others.
     */
    private String forceAvcFlag;
    /**
     * Computed once when the class loads: "1" when PlayerUtils.shouldSwitchPlayer accepts a fresh
     * P2PVodConfig, otherwise "0". It is the default for forceAvcFlag.
     */
    private static final String drmFlag = PlayerUtils.shouldSwitchPlayer(new P2PVodConfig()) ? "1" : "0";

    public AuthController(AuthCallback callback) {
        this.callback = callback;
        forceAvcFlag = drmFlag;
    }

    /**
     * Stores the video and source URL so retry can reuse them, then requests auth with the
     * resolved display mode. A null model is only logged: the stored fields stay unchanged and the
     * callback is not invoked.
     */
    public void startAuth(VideoInfoModel videoInfoModel, String sourceUrl) {
        if (videoInfoModel == null) {
            Logger.info(TAG, "videoInfoModel is null ,can't doAuth");
            return;
        }

        this.sourceUrl = sourceUrl;
        this.videoInfo = videoInfoModel;
        requestAuth(resolveDisplayMode(videoInfo.getAttach()), videoInfoModel);
    }

    private void requestAuth(final int displayMode, @NonNull final VideoInfoModel videoInfoModel) {

        // 加参数
        AuthParameter2 authParameter = new AuthParameter2(videoInfoModel.getVideoId(),
            videoInfoModel.getPlId(), null, false, displayMode);
        authParameter.setForceAvc(forceAvcFlag);

        // Definition and auto-play go into the shared PlaySession before the request is sent, so
        // later reports read the requested mode. Auto-play is off when VodUtils treats the mode as
        // a VIP definition.
        PlaySession.getInstance().setDefinition(displayMode);
        PlaySession.getInstance().setAutoPlay(!VodUtils.isVipDefinition(displayMode, videoInfoModel.getVipInfoOtt()));

        // dcpId
        authParameter.setDcpId(retryCount);

        // 加回调，发网络请求
        if (!StringUtils.isEmpty(svrip)) {
            authParameter.setSvrip(svrip);
        }
        VodPlayUrlRequest authRequest = new VodPlayUrlRequest(new ProgressCallback<AuthDataModel>() {

            @Override
            public void onProgress(RequestError error, int processTime, int reqCount) {
                // Called for intermediate request attempts and reported as a non-final failure.
                // When error is null, the report carries -1 codes, zero network time and no URL.
                int errorType = -1;
                Logger.debug(TAG, "onRetryError,totalCount:" + reqCount);
                long networkTimeMs = 0;
                String requestUrl = null;
                int errorCode = -1;

                if (error != null) {
                    networkTimeMs = error.getNetworkTimeMs();
                    requestUrl = error.getUrl();
                    errorCode = error.getStatusCode();
                    errorType = error.getErrorType();
                }
                reportAuthResult(false, false, requestUrl, networkTimeMs, PlayStep.ACCESS_CMS_ADSERVER,
                        errorCode, errorType);
            }

            @Override
            public void onSuccess(NetworkResult<AuthDataModel> result) {
                // result为null报错
                if (result == null) {
                    Logger.error(TAG, "AuthRequest return is null !!!");
                    if (callback != null) {
                        // Fixed fallback code, the same one handleAuthFailure uses when a code has
                        // no mapping.
                        callback.onAuthError("2010204", sourceUrl);
                    }
                    return;
                }

                AuthDataModel authDataModel = result.getData();
                // The value of result.getUrl() is treated as the result code. It is parsed here
                // for shouldRetry and error mapping, and compared as text below, where "0" means
                // success.
                int code = ChannelDataUtils.parseInt(result.getUrl());

                // 访问成功但data为null
                if (authDataModel == null) {
                    Logger.error(TAG, "AuthRequest return success ,but authDataModel is null !!!");
                    handleAuthFailure(result, code);
                    return;
                }

                boolean isSuccess = "0".equals(result.getUrl());
                // 试看时若为DRM根控且设备已root，仍按失败处理
                boolean isPreview = String.valueOf(2040352).equals(result.getUrl()) && authDataModel.canPreview();
                // Such a response falls to the else branch. 2040352 is not among shouldRetry's
                // codes, so it ends in handleAuthFailure.
                boolean isForceDrm = isPreview && authDataModel.isOttDrm() && authDataModel.isDrmRootControl() && DeviceStatus.isRooted();

                boolean drmAvailable = isSuccess || isPreview;

                if (drmAvailable && !isForceDrm) {

                    // Keeps the returned server address for later requests and stores the current
                    // retryCount as the session index. DrmReportEvent is initialised from the
                    // session ids, each parsed to an int.
                    svrip = authDataModel.getSvrip();
                    PlaySession.getInstance().setIndex(retryCount);
                    PlaySession.getInstance().setReplay(isPreview);
                    DrmReportEvent.init(displayMode,
                        PlaySession.getInstance().getSessionId(),
                        LivePlayBillUtils.parseIntSafe(PlaySession.getInstance().getVideoIdRaw()),
                        LivePlayBillUtils.parseIntSafe(PlaySession.getInstance().getPlayId()),
                        LivePlayBillUtils.parseIntSafe(PlaySession.getInstance().getFstlvlId()),
                        retryCount);

                    if (callback != null) {

                        callback.onAuthSuccess(authDataModel, sourceUrl);
                    }
                    // Success is reported as final with code 200 and error type 0.
                    // result.getTimestamp() fills the network-time argument.
                    int successCode = ChannelDataUtils.parseInt("200");
                    reportAuthResult(true, true, result.getRequestUrl(), result.getTimestamp(),
                            PlayStep.ACCESS_CMS_ADSERVER, successCode, 0);
                } else {
                    // ott鉴权解析认为是失败的，则走这个分支
                    if (shouldRetry(code)) {
                        // Automatic retry: increments the shared count and re-sends with the same
                        // display mode and the stored videoInfo. Once the count reaches 3,
                        // shouldRetry returns false and the failure is handled instead.
                        retryCount++;
                        requestAuth(displayMode, videoInfo);
                    } else {
                        handleAuthFailure(result, code);
                    }
                }

            }

            @Override
            public void onFailure(RequestError error, String message) {
                // 访问失败
                if (error != null) {
                    Logger.error(TAG, "onFailure msg : " + message + ", errorCode = " + error.getStatusCode());
                    if (callback != null) {
                        callback.onAuthError(ReportCodes.getReportCode(error.getErrorType()), sourceUrl);
                    }

                    // 上报鉴权错误
                    reportAuthError(error, null);

                    // 上报鉴权结果
                    reportAuthResult(false, true, error.getUrl(), error.getNetworkTimeMs(),
                            PlayStep.ACCESS_CMS_ADSERVER, error.getStatusCode(), error.getErrorType());
                }
            }
        }, authParameter);
        authRequest.execute();
    }

    /**
     * Maps the server code to an app error code. The callback, if set, is told in every case,
     * using the fallback code when there is no mapping. Reports go out only when a mapping exists.
     */
    private void handleAuthFailure(@NonNull NetworkResult<AuthDataModel> result, int code) {
        String errorCode = VodErrorFactory.mapServerErrorCode(code);

        if (callback != null) {
            // 没有对应的错误码时使用默认错误码
            callback.onAuthError(StringUtils.isEmpty(errorCode) ? "2010204" : errorCode, sourceUrl);
        }

        // 上报鉴权错误
        if (!StringUtils.isEmpty(errorCode)) {
            // The error object is built from the response, then its code is overwritten with the
            // mapped code before reporting.
            ServerErrorObject serverErrorObject = VodErrorFactory.buildErrorFromResponse(result.getUrl(), result);
            serverErrorObject.setErrorCode(errorCode);
            reportAuthError(null, serverErrorObject);

            // 上报鉴权结果
            reportAuthResult(true, true, result.getRequestUrl(), result.getTimestamp(),
                    PlayStep.ACCESS_CMS_ADSERVER, code, -1);
        }
    }

    /**
     * 上报默认鉴权错误
     */
    private void reportAuthError(RequestError error, ServerErrorObject errObj) {
        PlayerReportCenter.getInstance().reportPlayerErrorDefault(error, errObj);
    }

    /**
     * Combines the server code and error type into one report error code with
     * VodUtils.getPlayErrorCode, then sends a CDN F1 report with no proxy type or IP.
     */
    private void reportAuthResult(boolean isSuccess, boolean finalInvoke, String requestUrl,
                                  long networkTimeMs, PlayStep playStep, int mgtvCode, int errorType) {
        String errorCode = VodUtils.getPlayErrorCode(mgtvCode, errorType);
        PlayerReportCenter.getInstance().reportCdnF1(
                isSuccess, finalInvoke, errorCode, networkTimeMs, requestUrl, playStep);
    }

    /**
     * Clears per-video state: the server address, the retry count, and the force-AVC flag, which
     * goes back to drmFlag.
     */
    public void reset() {
        svrip = null;
        retryCount = 0;
        forceAvcFlag = drmFlag;
    }

    /**
     * Manual retry of the last startAuth. Starting from a count of 0, calls 1 and 2 send "0", call
     * 3 sends "1", and call 4 returns false. Automatic retries share the count, so fewer manual
     * retries may remain. If no video was stored, startAuth returns early but this method still
     * returns true.
     */
    public boolean retry() {
        retryCount++;
        Logger.info(TAG, "doRetry --- mRetryTimes:" + retryCount);
        if (retryCount > 3) {
            return false;
        }
        forceAvcFlag = (retryCount == 3) ? "1" : "0";
        startAuth(this.videoInfo, this.sourceUrl);
        return true;
    }

    /**
     * Retries only the four listed server codes, and only while fewer than three retries have been
     * counted. Any other code, including success codes, returns false.
     */
    private boolean shouldRetry(int code) {
        boolean shouldRetry = false;
        if (retryCount >= 3) {
            Logger.debug(TAG, "retryTime > 3, stop");
        } else if (code == 2040302) {
            Logger.debug(TAG, "点播取串失败 路由 CDN 接口返回失败 code: " + code);
            shouldRetry = true;
        } else if (code == 2040350) {
            Logger.debug(TAG, "计费中心接口返回异常 AAA 系统返回未识别的异常 code: " + code);
            shouldRetry = true;
        } else if (code == 2040354) {
            Logger.debug(TAG, "取串时,CDN 内容无法解析 AAA 返回0640 CDN返回内容无法解析 code: " + code);
            shouldRetry = true;
        } else if (code == 2040355) {
            Logger.debug(TAG, "取串时，CDN 返回错误 AAA 返回：0641 CDN 返回错误 code: " + code);
            shouldRetry = true;
        }
        return shouldRetry;
    }

    /**
     * Chooses the display mode to request. Priority: 2 if listed, else 1, else 3, else any value
     * of 4 or more gives 4, else 2; values below 1 are ignored. For example, [1,3] gives 1, [3,5]
     * gives 3, [6] gives 4 and [1,2] gives 2. A null attach or a null or empty list gives 2.
     */
    private int resolveDisplayMode(VideoInfoAttachModel displayAttach) {
        if (displayAttach == null) {
            return 2;
        }

        List<Integer> displays = displayAttach.getDisplays();
        if (displays != null && displays.size() > 0) {
            boolean avc = false;
            boolean drm = false;
            boolean origin = false;
            boolean fix = false;
            for (int display : displays) {
                if (1 == display) {
                    avc = true;
                } else if (2 == display) {
                    drm = true;
                } else if (3 == display) {
                    origin = true;
                } else if (isDisplayExtended(display)) {
                    fix = true;
                }
            }

            if (drm) {
                return 2;
            }

            if (!avc) {
                if (origin) {
                    return 3;
                }

                if (fix) {
                    return 4;
                }
                return 2;
            }
            return 1;
        }
        return 2;
    }

    private boolean isDisplayExtended(int display) {
        return display >= 4;
    }

    /**
     * Receives the outcome with the source URL given to startAuth. The error string is a report
     * code, not a message.
     */
    public interface AuthCallback {
        void onAuthSuccess(AuthDataModel authDataModel, String sourceUrl);

        void onAuthError(String error, String sourceUrl);
    }
}
