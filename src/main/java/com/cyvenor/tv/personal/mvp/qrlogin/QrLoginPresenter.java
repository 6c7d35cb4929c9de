/*
 * Runs account QR-code login, plus a separate username and password login. requestQrCode fetches a
 * QR image URL and uid; showQrAndStartPolling shows the image, keeps the uid as pollingCode,
 * stamps loginStartTime and makes the first pollLoginStatus call. Each answer that is not final
 * calls pollingTimer.scheduleTimeout, whose listener calls pollLoginStatus again, so the loop runs
 * until a ticket arrives, the code expires, or detachView drops the timer. Poll callbacks return
 * at once when pollingTimer or view is null, so answers arriving after detach change nothing. The
 * view is cast to WeChatLoginContract.WeChatLoginView and must implement it.
 */
package com.cyvenor.tv.personal.mvp.qrlogin;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.personal.mvp.wechatlogin.WeChatLoginContract;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserInfoUtil;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserPollingQrcodeBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserPwdLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserQrConnectBean;
import com.cyvenor.tv.sdk.usercenter.system.util.TimeoutHandler;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginByPwdParams;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginPollingParams;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserQrConnectParams;

/**
 * 二维码扫码登录
 *
 */
public class QrLoginPresenter extends BasePresenter {

    /**
     * The uid from the last successful requestQrCode answer; every poll sends it, and it stays
     * null until a QR code has been shown.
     */
    private String pollingCode;
    /**
     * Drives the poll loop and doubles as its stop flag: detachView sets it to null and both poll
     * callbacks bail out when it is.
     */
    private TimeoutHandler pollingTimer;
    /**
     * Time the current QR code was shown. TimeoutHandler.isTimeout measures against it, and
     * onQrExpired clears it to 0.
     */
    private long loginStartTime;

    public QrLoginPresenter(ErrorView view) {
        this.view = view;

        // Created once per presenter; its listener re-enters pollLoginStatus, which is what makes
        // scheduleTimeout repeat the poll.
        pollingTimer = new TimeoutHandler(new TimeoutHandler.TimeoutListener() {
            @Override
            public void onTimeout() {
                pollLoginStatus();
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();

        if (pollingTimer != null) {
            // Pending timer work is removed before the reference is cleared; answers still in
            // flight then hit the null check in the callbacks and stop.
            pollingTimer.removeCallbacksAndMessages(null);
            pollingTimer = null;
        }
    }

    /**
     * One round-trip of the status check; it reads pollingCode when the request is built, so it
     * must run after showQrAndStartPolling has set it.
     */
    private void pollLoginStatus() {
        final long beginTime = System.currentTimeMillis();
        UserCenter.getInstance().loginRelate(new ResultCallback<UserPollingQrcodeBean>() {
            @Override
            public void onSuccess(UserPollingQrcodeBean result) {
                if (view == null || pollingTimer == null) {
                    return;
                }

                if ("200".equals(result.getMgtvUserCenterErrorCode())) {
                    // Login is complete only when the server code is "200", the status is "201"
                    // and the ticket is non-empty; any other combination under "200" polls again.
                    if ("201".equals(result.getStatusCode()) && !StringUtils.isEmpty(result.getTicket())) {
                        UserInfoUtil.fetchUserInfo(result.getTicket(), view, "O");
                        // Clearing the timer after handing off the ticket ends the loop, so no
                        // further poll is sent for this code.
                        pollingTimer.removeCallbacksAndMessages(null);

                        // 上报登录
                        UserReportUtil.reportPassportEvent("Polling", "DoLogin",
                                System.currentTimeMillis() - beginTime, "200", result.getMgtvUserCenterErrorCode(),
                                "1");

                    } else {
                        pollingTimer.scheduleTimeout();
                    }
                } else if ("10045".equals(result.getMgtvUserCenterErrorCode())) { //二维码过期
                    // Ends the loop and shows the expired state; a new code has to come from
                    // another requestQrCode call.
                    onQrExpired();
                } else {
                    // Other server error codes keep polling without looking at loginStartTime, so
                    // on this path only code 10045 stops the loop.
                    pollingTimer.scheduleTimeout();
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                if (pollingTimer == null || view == null) {
                    return;
                }

                // Transport errors retry until TimeoutHandler.isExpired reports the lifetime
                // counted from loginStartTime as used up; only then is the error reported and the
                // code expired.
                if (TimeoutHandler.isExpired(loginStartTime)) {
                    UserReportUtil.reportErrorObject(requestError, "O");
                    onQrExpired();

                } else {
                    pollingTimer.scheduleTimeout();
                }
            }
        }, new UserLoginPollingParams.Builder()
                .pollingCode(pollingCode)
                .build());
    }

    /**
     * 二维码过期
     */
    private void onQrExpired() {
        loginStartTime = 0;
        ((WeChatLoginContract.WeChatLoginView) view).showQrExpired();
        // Pending timer work is removed after the view shows the expired state, leaving no
        // scheduled poll for the old code.
        pollingTimer.removeCallbacksAndMessages(null);
    }

    /**
     * 请求二维码
     */
    public void requestQrCode() {
        // Failures here only report and log; neither a server error code nor a transport error
        // reaches the view, so no QR code appears and polling never starts.
        final long beginTime = System.currentTimeMillis();
        UserCenter.getInstance().loginRelate(new ResultCallback<UserQrConnectBean>() {
            @Override
            public void onSuccess(UserQrConnectBean result) {
                if (view != null) {
                    if ("200".equals(result.getMgtvUserCenterErrorCode())) {
                        // The uid in the answer serves as the polling code for later status
                        // checks.
                        showQrAndStartPolling(result.getPicUrl(), result.getUid());

                    } else {
                        UserReportUtil.reportServerError(result, "O");
                        Logger.error("UserModule", "getLoginAccountQrCode fail errorcode=" + result.getMgtvUserCenterErrorCode() +
                                "--errormsg=" + result.getMgtvUserCenterErrorMsg());
                    }

                    UserReportUtil.reportPassportEvent("QrConnect", "GetLoginURL",
                            System.currentTimeMillis() - beginTime, "200", result.getMgtvUserCenterErrorCode(),
                            "1");
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                UserReportUtil.reportErrorObject(requestError, "O");
                UserReportUtil.reportPassportEvent("QrConnect", "GetLoginURL",
                        System.currentTimeMillis() - beginTime, requestError.getStatusCode() + "", "",
                        "1");
            }
        }, new UserQrConnectParams.Builder()
                .build());
    }

    /**
     * Order matters: pollingCode and loginStartTime are set before the first poll, because the
     * request reads the code and the expiry check measures from the time.
     */
    private void showQrAndStartPolling(String qrUrl, String pollingCode) {
        ((WeChatLoginContract.WeChatLoginView) view).showQrCode(qrUrl);

        this.pollingCode = pollingCode;
        this.loginStartTime = TimeUtil.now();
        pollLoginStatus();
    }

    /**
     * 用户名密码登录
     *
     * @param username
     * @param password
     */
    public void loginByPassword(String username, String password) {
        final long beginTime = System.currentTimeMillis();
        UserCenter.getInstance().loginRelate(new ResultCallback<UserPwdLoginBean>() {
            @Override
            public void onSuccess(UserPwdLoginBean result) {
                if (view != null) {
                    // This endpoint reports success as error code "0", not the "200" used by the
                    // QR calls.
                    if ("0".equals(result.getMgtvUserCenterErrorCode())) {
                        UserInfoUtil.fetchUserInfo(result.getTicket(), view, "O");

                    } else {
                        ((WeChatLoginContract.WeChatLoginView) view).onResult(result.getMgtvUserCenterErrorCode(),
                                result.getMgtvUserCenterErrorMsg());

                        Logger.error("UserModule", "loginByPwd fail errorcode=" + result.getMgtvUserCenterErrorCode() +
                                "--errormsg=" + result.getMgtvUserCenterErrorMsg());
                    }

                    UserReportUtil.reportPassportEvent("Login", "DoLogin",
                            System.currentTimeMillis() - beginTime, "200", result.getMgtvUserCenterErrorCode(),
                            "1");
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                UserReportUtil.reportErrorObject(requestError, "O");
                UserReportUtil.reportPassportEvent("Login", "DoLogin",
                        System.currentTimeMillis() - beginTime, requestError.getStatusCode() + "",
                        "", "1");

                if (view != null) {
                    view.onError(requestError, null, ReportCodes.getReportCode(requestError.getErrorType()), errorMsg);
                }
            }
        }, new UserLoginByPwdParams.Builder()
                .userName(username)
                .password(password)
                .build());
    }
}
