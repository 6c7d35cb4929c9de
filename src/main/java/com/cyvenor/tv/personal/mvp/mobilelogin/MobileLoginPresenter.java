/*
 * Sends a phone verification code and then logs in with phone number and code, both through
 * UserCenter.loginRelate, with each answer handled in an anonymous ResultCallback. A server error
 * code of "200" counts as success: for the code request the view shows the sent state, and for the
 * login the returned ticket goes on to UserInfoUtil.fetchUserInfo. Any other server code is passed
 * to the view's onResult and logged, while transport failures go to the view's onError. Each
 * request stamps a start time and reports elapsed milliseconds and the codes through
 * UserReportUtil.reportPassportEvent.
 */
package com.cyvenor.tv.personal.mvp.mobilelogin;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserInfoUtil;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.IdentifyCodeBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserIdentifyCodeParams;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginByIdentifyCodeParams;

/**
 * 手机短信登录
 *
 */
public class MobileLoginPresenter extends BasePresenter {

    /**
     * The view field is cast to MobileLoginContract.MobileLoginView inside the callbacks, so the
     * view given here must implement that interface or the first answer throws ClassCastException.
     */
    public MobileLoginPresenter(ErrorView view) {
        this.view = view;
    }

    public void sendSmsCode(String phoneNo) {
        // The report's elapsed time is now minus this stamp, e.g. a request started at 5000 ms and
        // answered at 5320 ms is reported as 320.
        final long beginTime = System.currentTimeMillis();
        UserCenter.getInstance().loginRelate(new ResultCallback<IdentifyCodeBean>() {
            @Override
            public void onSuccess(IdentifyCodeBean result) {
                if (view != null) {
                    // With the constant first, a null server code falls to the failure branch
                    // instead of throwing.
                    if ("200".equals(result.getMgtvUserCenterErrorCode())) {
                        ((MobileLoginContract.MobileLoginView) view).showSmsSent();
                    } else {
                        ((MobileLoginContract.MobileLoginView) view).hideLoading();
                        ((MobileLoginContract.MobileLoginView) view).onResult(result.getMgtvUserCenterErrorCode(),
                                result.getMgtvUserCenterErrorMsg());
                        Logger.error("UserModule", "SendMobileCode fail errorcode=" + result.getMgtvUserCenterErrorCode() +
                                "--errormsg=" + result.getMgtvUserCenterErrorMsg());
                    }
                }

                // Sent whether or not a view is attached, with "200" as the transport status and
                // the server's own code as the result.
                UserReportUtil.reportPassportEvent("GetMobileCode", "VerifySMSGet",
                        System.currentTimeMillis() - beginTime, "200", result.getMgtvUserCenterErrorCode(),
                        "");
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                UserReportUtil.reportErrorObject(requestError, "O");
                UserReportUtil.reportPassportEvent("GetMobileCode", "VerifySMSGet",
                        System.currentTimeMillis() - beginTime, requestError.getStatusCode() + "",
                        "", "");

                // Loading is hidden before the error is shown, and the report code is looked up
                // from the request error's type.
                if (view != null) {
                    ((MobileLoginContract.MobileLoginView) view).hideLoading();
                    view.onError(requestError, null, ReportCodes.getReportCode(requestError.getErrorType()), errorMsg);
                }
            }
        }, new UserIdentifyCodeParams.Builder()
                .mobile(phoneNo)
                .build());
    }

    /**
     * 手机验证码登录
     *
     * @param phoneNo
     * @param identifyCode
     */
    public void loginByMobileCode(String phoneNo, String identifyCode) {
        final long beginTime = System.currentTimeMillis();
        UserCenter.getInstance().loginRelate(new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                if (view != null) {
                    if ("200".equals(result.getMgtvUserCenterErrorCode())) {
                        // Success does not notify the view here; the next step is left to
                        // fetchUserInfo, which gets the ticket and the view.
                        UserInfoUtil.fetchUserInfo(result.getTicket(), view, "O");

                    } else {
                        ((MobileLoginContract.MobileLoginView) view).onResult(result.getMgtvUserCenterErrorCode(),
                                result.getMgtvUserCenterErrorMsg());
                        Logger.error("UserModule", "loginByIdentify fail errorcode=" + result.getMgtvUserCenterErrorCode() +
                                "--errormsg=" + result.getMgtvUserCenterErrorMsg());
                    }

                    // Unlike the code request, this report sits inside the view check, so nothing
                    // is reported when no view is attached.
                    UserReportUtil.reportPassportEvent("MobileCodeLogin", "DoLogin",
                            System.currentTimeMillis() - beginTime, "200", result.getMgtvUserCenterErrorCode(),
                            "2");
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                UserReportUtil.reportErrorObject(requestError, "O");
                UserReportUtil.reportPassportEvent("MobileCodeLogin", "DoLogin",
                        System.currentTimeMillis() - beginTime, requestError.getStatusCode() + "",
                        "", "2");

                if (view != null) {
                    view.onError(requestError, null, ReportCodes.getReportCode(requestError.getErrorType()), errorMsg);
                }
            }
        }, new UserLoginByIdentifyCodeParams.Builder()
                .mobile(phoneNo)
                .mobilecode(identifyCode)
                .build());
    }
}
