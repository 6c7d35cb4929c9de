/*
 * Checks whether a video part may play at a chosen quality and fetches its playback authorization,
 * reporting the outcome through an AuthCallback. authorize picks a main display type from the
 * quality list. For a VIP quality when the user is not full VIP it shows a membership dialog;
 * otherwise it sends an AuthRequest. The response either succeeds, retries internally, opens a VIP
 * or error dialog, or fails. The dialog listeners call authorize again with the quality and player
 * model stored in fields, so those fields, together with svrIp, retryCount and forceAvc, are state
 * shared across calls that reset clears for a new playback.
 */
package com.cyvenor.tv.shortvideo.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.function.view.CommonDialog.OnDialogButtonClickListener;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.shortvideo.playerview.P2pPlayerConfig;
import com.cyvenor.tv.shortvideo.data.model.AuthDataModel;
import com.cyvenor.tv.shortvideo.data.model.PlayerModel;
import com.cyvenor.tv.shortvideo.data.model.QualityInfoModel;
import com.cyvenor.tv.shortvideo.params.AuthParams;
import com.cyvenor.tv.shortvideo.request.AuthRequest;
import com.cyvenor.tv.shortvideo.report.ReportCenter;
import com.cyvenor.tv.shortvideo.report.ShortVideoState;
import com.cyvenor.tv.shortvideo.utils.DialogUtils;
import com.cyvenor.tv.shortvideo.utils.JumpUtils;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;
import com.cyvenor.tv.shortvideo.utils.VipViewUtils;

import java.util.List;
import java.util.Observable;

public class AuthController {

    private static final String TAG = "AuthController";

    /**
     * Computed once when the class loads; the constructor, reset and nothing else restore forceAvc
     * to this value.
     */
    private static final String defaultForceAvc;
    static {
        defaultForceAvc = PlayerUtils.shouldSwitchPlayer(new P2pPlayerConfig()) ? ("1"):("0");
    }

    private AuthCallback listener;
    private PlayerModel playerModel;
    private String forceAvc;
    private String svrIp;
    /**
     * One counter shared by the internal retry in the response handler and by doRetry, so retries
     * of either kind use up the same limit of 3; it is also sent with each request and stored as
     * the source type on success.
     */
    private int retryCount = 0;
    private QualityInfoModel qualityInfo;

    /**
     * Dismissing the membership dialog ends authorization with the VIP-required code and the flag
     * false, unlike the server and network failure paths, which pass true.
     */
    private DialogInterface.OnCancelListener vipCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (null != listener) {
                listener.onAuthError(String.valueOf(2040352),
                        false);
            }
        }
    };

    /**
     * Listener for the prompt shown on play error codes; both buttons and cancel end up calling
     * authorize again with the stored quality and model.
     */
    private OnDialogButtonClickListener errorDialogCallback = new OnDialogButtonClickListener() {
        @Override
        public void onPositiveClick() {
            // One-shot observer registered before login opens: the first user info update calls
            // authorize and then removes the observer, so later updates do not authorize again.
            AdapterUserPayManager.getInstance().addUserInfoObserver(new BaseObserver() {
                @Override
                public void onUpdate(Observable observable, Object o) {
                    handleUserInfo(observable, (UserInfo) o);
                }

                public void handleUserInfo(Observable observable, UserInfo data) {
                    authorize(qualityInfo, playerModel);
                    AdapterUserPayManager.getInstance().removeUserInfoObserver(this);
                }
            });
            JumpUtils.jumpToLogin(null, BaseActivity.getCurrentActivity());
        }

        @Override
        public void onNegativeClick() {
            authorize(qualityInfo, playerModel);
        }
    };

    private DialogInterface.OnCancelListener errorCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            authorize(qualityInfo, playerModel);
        }
    };

    /**
     * The positive button opens the payment page and waits for its result; the negative button,
     * like cancel, ends with the VIP-required error.
     */
    private OnDialogButtonClickListener vipDialogCallback = new OnDialogButtonClickListener() {
        @Override
        public void onPositiveClick() {
            // The observer removes itself first, then calls authorize again only when
            // getPaySucResult equals 1; null data or any other result ends with the VIP-required
            // error.
            AdapterUserPayManager.getInstance().addPayResultObserver(new BaseObserver() {

                @Override
                public void onUpdate(Observable observable, Object o) {
                    handlePayResult(observable, (PayResultInfo) o);
                }

                public void handlePayResult(Observable observable, PayResultInfo data) {
                    AdapterUserPayManager.getInstance().removePayResultObserver(this);
                    if (null != data && 1 == data.getPaySucResult()) {
                        authorize(qualityInfo, playerModel);
                    } else {
                        if (null != listener) {
                            listener.onAuthError(String.valueOf(2040352),
                                    false);
                        }
                    }
                }
            });
            // The pay page receives the part id, or null without a model, and the display type
            // recomputed from the stored quality info.
            JumpUtils.jumpToPay(BaseActivity.getCurrentActivity(), null == playerModel ? null : playerModel.getPartId(), String.valueOf(resolveDisplayType(qualityInfo)));
        }

        @Override
        public void onNegativeClick() {
            if (null != listener) {
                listener.onAuthError(String.valueOf(2040352),
                        false);
            }
        }
    };

    /**
     * Receives the outcome; onAuthError passes true on the server and network failure paths and
     * false when the user declines VIP.
     */
    public interface AuthCallback {
        void onAuthSuccess(AuthDataModel authModel, PlayerModel playerModel);
        void onAuthError(String errorCode, boolean reported);
    }

    public AuthController(AuthCallback callback) {
        this.listener = callback;
        forceAvc = defaultForceAvc;
    }

    /**
     * Does nothing, and calls no callback, when the model or its part id is missing. It stores
     * both arguments so that the dialogs, reauthorize and doRetry can reuse them. Example:
     * displays [4] for a user who is not full VIP resolves to type 4, which isVipQuality accepts,
     * so the membership dialog appears instead of a request.
     */
    public void authorize(QualityInfoModel qualityInfo, PlayerModel playerModel) {
        if (playerModel == null || StringUtils.isEmpty(playerModel.getPartId())) {
            Logger.e("ShortVodModule", "playerModel or partId is null ,can't doAuth");
            return;
        }

        this.qualityInfo = qualityInfo;
        this.playerModel = playerModel;

        int type = resolveDisplayType(qualityInfo);
        ShortVideoState.getInstance().setQuality(type);

        if (isVipQuality(type) && !AdapterUserPayManager.getInstance().isAllVip()) {
            Logger.i(TAG, "just have vip quality , start deal vip logic !");
            showVipDialog();
        } else {
            requestAuth(type, playerModel);
        }
    }

    /**
     * Repeats authorize with the stored values; before any successful authorize call the model is
     * null, so it only logs.
     */
    public void reauthorize() {
        authorize(qualityInfo, playerModel);
    }

    /**
     * Each call builds fresh params from the current svrIp, retryCount and forceAvc, so those
     * fields decide what the server sees.
     */
    private void requestAuth(final int displayType, @NonNull final PlayerModel playerModel) {
        // Auto-next is turned on only when the display type is not a VIP quality for this model's
        // VIP info.
        ShortVideoState.getInstance().setAutoNext(!VipViewUtils.isVipQuality(displayType, playerModel.getVipInfoOtt()));

        AuthParams authRequest = new AuthParams(playerModel.getPartId(), playerModel.getPlId(), displayType, svrIp, retryCount);
        authRequest.setForceAvc(forceAvc);
        new AuthRequest(new ProgressCallback<AuthDataModel>() {
            @Override
            public void onProgress(RequestError error, int currentCount, int totalCount) {
                Logger.w(TAG, "onRetryError,totalCount:" + totalCount);
                long responseTime = 0;
                String requestId = null;
                int httpCode = -1;
                int errorType = -1;
                if (null != error) {
                    responseTime = error.getNetworkTimeMs();
                    requestId = error.getUrl();
                    httpCode = error.getStatusCode();
                    errorType = error.getErrorType();

                }
                reportResult(false, false, requestId, responseTime, PlayStep.ACCESS_CMS_ADSERVER, httpCode, errorType);

            }

            @Override
            public void onSuccess(NetworkResult<AuthDataModel> result) {
                // A null result fails with the generic code and sends no report.
                if (null == result) {
                    Logger.e(TAG, "AuthRequest return is null !!!");
                    if (null != listener) {
                        listener.onAuthError(
                                "2010204", true);
                    }
                } else {
                    AuthDataModel authDataModel = result.getData();
                    // The code treats getUrl() as the server's status string: "0" means success,
                    // and any other value is parsed into playCode to choose a branch.
                    String outCode = result.getUrl();
                    int playCode = ShortVideoUtils.parseInt(outCode);

                    if (null == authDataModel) {
                        Logger.e(TAG, "AuthRequest return success ,but authDataModel is null !!!");

                        if (null != listener) {
                            listener.onAuthError(
                                    "2010204", true);
                        }
                        reportError(null, ShortVideoUtils.buildServerError(result.getUrl(), result));

                        reportResult(true, true, result.getRequestUrl(), result.getTimestamp(), PlayStep.ACCESS_CMS_ADSERVER, playCode, -1);
                    } else if ("0".equals(result.getUrl())) {
                        // The returned server ip is kept and sent with later requests until reset
                        // clears it.
                        svrIp = authDataModel.getSvrip();
                        if (null != listener) {
                            // retryCount at the moment of success becomes the source type, for
                            // example 1 after one internal retry.
                            ShortVideoState.getInstance().setSourceType(retryCount);
                            listener.onAuthSuccess(authDataModel, playerModel);
                        }
                        reportResult(true, true, result.getRequestUrl(), result.getTimestamp(), PlayStep.ACCESS_CMS_ADSERVER, ShortVideoUtils.parseInt("200"), 0);
                    } else if (shouldRetry(playCode)) {
                        retryCount++;
                        requestAuth(displayType, playerModel);
                    } else if (isVipRequired(playCode)) {
                        showVipDialog();
                    } else if (isPlayErrorCode(playCode)) {
                        showErrorDialog(String.valueOf(playCode));
                    } else {
                        if (null != listener) {
                            listener.onAuthError(
                                    "2010204", true);
                        }
                        reportError(null, ShortVideoUtils.buildServerError(result.getUrl(), result));
                        reportResult(true, true, result.getRequestUrl(), result.getTimestamp(), PlayStep.ACCESS_CMS_ADSERVER, playCode, -1);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String errMsg) {
                if (null != error) {
                    Logger.e(TAG, "onFailure msg : " + errMsg
                            + ", errorCode = " + error.getStatusCode());
                    if (null != listener) {
                        listener.onAuthError(
                                ReportCodes.getReportCode(error.getErrorType()), true);
                    }

                    reportError(error, null);

                    reportResult(false, true, error.getUrl(), error.getNetworkTimeMs(), PlayStep.ACCESS_CMS_ADSERVER, error.getStatusCode(), error.getErrorType());
                }
            }
        }, authRequest).execute();
    }

    private boolean isVipRequired(int code) {
        return 2040352 == code;
    }

    /**
     * Codes that open the error prompt; its buttons and cancel all call authorize again.
     */
    private boolean isPlayErrorCode(int code) {
        return 2040342 == code
                || 2040351 == code
                || 2040341 == code;
    }

    /**
     * When no activity is current, no dialog opens and no callback follows.
     */
    private void showVipDialog() {
        Activity activity = BaseActivity.getCurrentActivity();
        if (activity != null) {
            DialogUtils.showMemberDialog(activity, vipDialogCallback, vipCancelListener);
        }
    }

    private void showErrorDialog(String errorCode) {
        DialogUtils.showPromptDialog(BaseActivity.getCurrentActivity(), errorCode, errorDialogCallback, errorCancelListener);
    }

    private void reportError(RequestError error, ServerErrorObject errorObject) {
        ReportCenter.getInstance().reportPlayerErrorDefault(error, errorObject);
    }

    /**
     * httpCode and cpsErrorCode are folded into one play error code by ShortVideoUtils before the
     * result is reported with duration, request id and step.
     */
    private void reportResult(boolean result, boolean isFirstF1 , String requestId, long duration, PlayStep step, int httpCode, int cpsErrorCode) {
        ReportCenter.getInstance().reportCdnF1Simple(result, isFirstF1, ShortVideoUtils.getPlayErrorCode(httpCode, cpsErrorCode),
                duration, requestId, step);
    }

    /**
     * Call before a new playback so the server ip, the retry count and forceAvc from the previous
     * one do not carry over.
     */
    public void reset() {
        svrIp = null;
        retryCount = 0;
        forceAvc = defaultForceAvc;
    }

    /**
     * Shares retryCount with internal retries. Example after reset: calls 1 and 2 send forceAvc
     * "0", call 3 sends "1", and call 4 returns false without a request. It goes through
     * authorize, so a VIP quality can show the dialog instead of a request.
     */
    public boolean doRetry() {
        retryCount++;
        Logger.i(TAG, "doRetry --- mRetryTimes:" + retryCount);
        if (retryCount > 3) {
            return false;
        }

        if (retryCount == 3) {
            forceAvc = "1";
        } else {
            forceAvc = "0";
        }
        authorize(qualityInfo, playerModel);
        return true;
    }

    /**
     * True only for the four listed codes, and only while retryCount is below 3.
     */
    private boolean shouldRetry(int errorCode) {
        boolean shouldRetry = false;
        if (retryCount >= 3) {
            Logger.w(TAG, "retryTime > 3, stop");
            return shouldRetry;
        }
        if (errorCode == 2040302) {
            Logger.w(TAG, "点播取串失败 路由 CDN 接口返回失败 code: " + errorCode);
            shouldRetry = true;
        } else if (errorCode == 2040350) {
            Logger.w(TAG, "计费中心接口返回异常 AAA 系统返回未识别的异常 code: " + errorCode);
            shouldRetry = true;
        } else if (errorCode == 2040354) {
            Logger.w(TAG, "取串时,CDN 内容无法解析 AAA 返回0640 CDN返回内容无法解析 code: " + errorCode);
            shouldRetry = true;
        } else if (errorCode == 2040355) {
            Logger.w(TAG, "取串时，CDN 返回错误 AAA 返回：0641 CDN 返回错误 code: " + errorCode);
            shouldRetry = true;
        }
        return shouldRetry;
    }

    /**
     * 获取主清晰
     */
    private int resolveDisplayType(QualityInfoModel quality) {
        // Picks the main display type. It is 2 when quality is null, when the list is null or
        // empty, or when 2 is offered. Otherwise it is 1 if 1 is offered, else 3 if offered, else
        // 4 if any VIP value is present, else 2. Examples: [1,3] gives 1, [3,5] gives 3, [5] gives
        // 4 and [0] gives 2.
        int type = 1;
        if (null == quality) {
            type = 2;
        } else {
            List<Integer> displays = quality.getDisplays();
            if (null != displays && displays.size() > 0) {
                boolean xqFlag = false;
                boolean sdFlag = false;
                boolean shdFlag = false;
                boolean vipFlag = false;
                for (Integer display : displays) {
                    if (1 == display) {
                        xqFlag = true;
                    } else if (2 == display) {
                        shdFlag = true;
                    } else if (3 == display) {
                        sdFlag = true;
                    } else if (isVipQuality(display)) {
                        vipFlag = true;
                    }
                }
                if (shdFlag) {
                    type = 2;
                } else if (!xqFlag) {
                    if (sdFlag) {
                        type = 3;
                    } else if (vipFlag) {
                        type = 4;
                    } else {
                        type = 2;
                    }
                }
            } else {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Any display type of 4 or more counts as VIP, so a resolved type of 4 always takes the VIP
     * check in authorize.
     */
    private boolean isVipQuality(int displayType) {
        return displayType >= 4;
    }
}
