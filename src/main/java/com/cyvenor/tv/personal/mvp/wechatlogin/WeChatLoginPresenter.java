/*
 * Runs a second QR-code login flow with the same poll loop as QrLoginPresenter. A uuid built once
 * from the device id goes with the QR request and with every poll; requestQrCode's answer supplies
 * the image URL and pcode, and showQrAndStartPolling shows the image, keeps pcode as pollingCode,
 * stamps loginStartTime and starts pollLoginStatus, which reschedules itself through pollingTimer
 * until login, expiry or detachView. Success on this service is error code "0", login is detected
 * from loginInfo, and expiry is checked on successful answers as well as on errors. Poll callbacks
 * return at once when view or pollingTimer is null.
 */
package com.cyvenor.tv.personal.mvp.wechatlogin;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserInfoUtil;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserLoginInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserQrConnectWeChartBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserWeChartPollingQrcodeBean;
import com.cyvenor.tv.sdk.usercenter.system.util.TimeoutHandler;
import com.cyvenor.tv.sdk.usercenter.system.util.UuidUtil;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserQrWechartConnectParams;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserWeChartLoginPollingParams;

/**
 * 微信扫码登录
 */
public class WeChatLoginPresenter extends BasePresenter {

    /**
     * Fixed for the presenter's lifetime, so the QR request and all its polls carry the same
     * device-based identifier.
     */
    private String uuid;
    /**
     * The pcode from the last QR answer; protected, so subclasses can read or set the code the
     * polls send.
     */
    protected String pollingCode;
    private TimeoutHandler pollingTimer;
    /**
     * Stamped when a QR code is shown, compared by TimeoutHandler.isExpired on each answer, and
     * reset to 0 by onQrExpired.
     */
    private long loginStartTime;

    public WeChatLoginPresenter(ErrorView view) {
        this.view = view;
        uuid = UuidUtil.generateUuid(SystemUtil.getDeviceId());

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
            pollingTimer.removeCallbacksAndMessages(null);
            pollingTimer = null;
        }
    }

    private void pollLoginStatus() {
        final long beginTime = System.currentTimeMillis();
        UserCenter.getInstance().loginRelate(new ResultCallback<UserWeChartPollingQrcodeBean>() {
            @Override
            public void onSuccess(UserWeChartPollingQrcodeBean result) {
                if (view == null || pollingTimer == null) {
                    return;
                }

                if ("0".equals(result.getMgtvUserCenterErrorCode())) {
                    UserLoginInfoBean loginInfo = result.getLoginInfo();
                    // Login is complete only when loginInfo exists and its isLogined value is "1";
                    // a null loginInfo is treated as not yet logged in.
                    if (loginInfo != null && "1".equals(loginInfo.getIsLogined())) {
                        UserInfoUtil.fetchUserInfo(loginInfo.getTicket(), view, "O");
                        pollingTimer.removeCallbacksAndMessages(null);
                        // 上报登录
                        UserReportUtil.reportPassportEvent("qrcodeinone/pollingQrcode", "DoLogin",
                                System.currentTimeMillis() - beginTime, "200", result.getMgtvUserCenterErrorCode(),
                                "101");

                    } else if (TimeoutHandler.isExpired(loginStartTime)) {
                        // Not yet logged in and the code's lifetime is used up, so the loop ends
                        // here instead of polling again.
                        onQrExpired();
                    } else {
                        pollingTimer.scheduleTimeout();
                    }

                } else if ("2040503".equals(result.getMgtvUserCenterErrorCode()) || TimeoutHandler.isExpired(loginStartTime)) {//二维码过期
                    // Either the server's expiry code or the lifetime check ends the loop, so even
                    // a failing server code stops once the time is used up.
                    onQrExpired();
                } else {
                    pollingTimer.scheduleTimeout();
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                if (pollingTimer == null || view == null) {
                    return;
                }

                // Transport errors retry until the lifetime runs out; only then is the error
                // reported and the code expired.
                if (TimeoutHandler.isExpired(loginStartTime)) {
                    UserReportUtil.reportErrorObject(requestError, "O");
                    onQrExpired();

                } else {
                    pollingTimer.scheduleTimeout();
                }
            }
        }, new UserWeChartLoginPollingParams.Builder()
                .uuid(uuid)
                .pollingCode(pollingCode)
                .build());
    }

    /**
     * 二维码过期
     */
    private void onQrExpired() {
        loginStartTime = 0;
        ((WeChatLoginContract.WeChatLoginView) view).showQrExpired();
        pollingTimer.removeCallbacksAndMessages(null);
    }

    /**
     * As in the account flow, failures only report and log and never reach the view, so no QR code
     * is shown and no polling starts.
     */
    public void requestQrCode() {
        final long beginTime = System.currentTimeMillis();
        UserCenter.getInstance().loginRelate(new ResultCallback<UserQrConnectWeChartBean>() {
            @Override
            public void onSuccess(UserQrConnectWeChartBean result) {
                if (view != null) {
                    if ("0".equals(result.getMgtvUserCenterErrorCode())) {
                        // The pcode in the answer becomes the polling code sent with each status
                        // check.
                        showQrAndStartPolling(result.getUrl(), result.getPcode());

                    } else {
                        UserReportUtil.reportServerError(result, "O");
                        Logger.error("UserModule", "getLoginScanQrCode fail errorcode=" + result.getMgtvUserCenterErrorCode() +
                                "--errormsg=" + result.getMgtvUserCenterErrorMsg());
                    }

                    UserReportUtil.reportPassportEvent("QrConnect", "EnterThirdLogin",
                            System.currentTimeMillis() - beginTime, "200", result.getMgtvUserCenterErrorCode(),
                            "101");
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                UserReportUtil.reportErrorObject(requestError, "O");
                UserReportUtil.reportPassportEvent("QrConnect", "EnterThirdLogin",
                        System.currentTimeMillis() - beginTime, requestError.getStatusCode() + "",
                        "", "101");
            }
        }, new UserQrWechartConnectParams.Builder()
                .uuid(uuid)
                .build());
    }

    /**
     * pollingCode and loginStartTime are set before the first poll, since the poll request reads
     * the code and every expiry check measures from the time.
     */
    private void showQrAndStartPolling(String qrUrl, String pollingCode) {
        ((WeChatLoginContract.WeChatLoginView) view).showQrCode(qrUrl);
        this.pollingCode = pollingCode;
        this.loginStartTime = TimeUtil.now();
        pollLoginStatus();
    }
}
