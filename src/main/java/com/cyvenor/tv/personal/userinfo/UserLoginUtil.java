/*
 * Refreshes the logged-in user's stored profile and VIP data, optionally running a login first.
 * Without login, the current ticket from AdapterUserPayManager is used to fetch user info. With
 * login, the callback of PayManager.startPay supplies a ticket, which goes to loginRelate on the
 * main thread, and a successful relate login yields a new ticket for the same fetch. A successful
 * fetch saves the user and then requests VIP info, saving it onto that UserInfo. Server and
 * transport failures are reported and shown as dialogs on the main thread, except non-200
 * user-info replies, which first restart the login up to three times.
 */
package com.cyvenor.tv.personal.userinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.adapter.userpay.route.model.PayTicketInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.function.view.CommonDialog.OnDialogButtonClickListener;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.error.LoginErrorDialog;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.FactoryUserLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVipInfoListBean;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserFactoryLoginParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserInfoByTicketParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserVipInfoParams;

public class UserLoginUtil {
    /**
     * Static, so it counts consecutive failed user-info fetches across all callers. A successful
     * fetch resets it to 0, and it caps login restarts at three.
     */
    private static int retryCount = 0;

    /**
     * isNeedLogin chooses between refreshing with the stored ticket and running the login flow
     * first. reportType is carried to every report along the chain.
     */
    public static void refreshUserInfo(final PageJumpParams pageJumpParams,
                                       final String cid,
                                       final String reportType,
                                       final boolean isNeedLogin) {
        if (!isNeedLogin) {
            // 使用当前 ticket 刷新用户信息
            refreshUserInfoByTicket(AdapterUserPayManager.getInstance().getTicket(), reportType);
        } else {
            // 通过登录回调获取 ticket 后再关联登录
            PayManager.getInstance().startPay(
                    new PayCallback() {
                        @Override
                        public void onOrderResult(final PayRequestParams params,
                                                  final String ret,
                                                  final String message) {
                            // The returned ret and message are shown as an error dialog, and the
                            // request parameters are reported through ErrorReporter.
                            showErrorDialogOnMain(ret, message);
                            ErrorReporter.getInstance().reportPayError(params);
                        }

                        @Override
                        public void onLoginResult(final boolean isHandled,
                                                  final String message) {
                            // A login prompt appears only when the result was handled; otherwise
                            // nothing happens.
                            if (isHandled) {
                                showLoginPrompt(message);
                            }
                        }

                        @Override
                        public void onTicketReceived(final PayTicketInfo ticketInfo) {
                            // A null ticket info ends the flow silently. Otherwise its user id,
                            // ticket and session id are forwarded, with reportType placed third.
                            if (ticketInfo != null) {
                                postLoginRelate(
                                        ticketInfo.getUserId(),
                                        ticketInfo.getTicket(),
                                        reportType,
                                        ticketInfo.getSessionId());
                            }
                        }
                    },
                    AppContext.getContext());
        }
    }

    /**
     * Ensures loginWithThirdParty starts on the main thread. When already there it runs at once;
     * otherwise it is posted to the main handler and runs later.
     */
    private static void postLoginRelate(final String accessToken,
                                        final String otherUserId,
                                        final String reportType,
                                        final String thirdParty) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loginWithThirdParty(accessToken, otherUserId, reportType, thirdParty);
        } else {
            HandlerUtils.getMainHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            loginWithThirdParty(accessToken, otherUserId, reportType, thirdParty);
                        }
                    });
        }
    }

    private static void loginWithThirdParty(final String accessToken,
                                            final String otherUserId,
                                            final String reportType,
                                            final String thirdParty) {
        // On code "0" the returned other user id is stored as PayManager extra data, and the
        // returned ticket drives the user-info refresh. The refresh therefore uses the new ticket,
        // not the one held by AdapterUserPayManager.
        UserCenter.getInstance().loginRelate(new ResultCallback<FactoryUserLoginBean>() {
            @Override
            public void onSuccess(FactoryUserLoginBean bean) {
                if ("0".equals(bean.getMgtvUserCenterErrorCode())) {
                    PayManager.getInstance().setExtraData(bean.getOther_user_id());
                    refreshUserInfoByTicket(bean.getTicket(), reportType);
                } else {
                    // Any other code is reported with reportType and shown as a dialog; this path
                    // has no retry.
                    UserReportUtil.reportServerError(bean, reportType);
                    showErrorDialogOnMain(bean.getMgtvUserCenterErrorCode(), bean.getMgtvUserCenterErrorMsg());
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                Logger.e("FacUpdateUserInfoUtil", "refreshUserInfoInUiThread onFaliure msg=" + msg);
                UserReportUtil.reportErrorObject(error, reportType);
                showErrorDialogOnMain(ReportCodes.getReportCode(error.getErrorType()), msg);
            }
        }, new UserFactoryLoginParams.Builder()
                .accessToken(accessToken)
                .otherUserId(otherUserId)
                .thirdParty(thirdParty)
                .build());
    }

    /**
     * Fetches user info for a ticket. On "200" it saves the info and chains the VIP fetch. Any
     * other code restarts the whole login flow up to three times before it is reported and shown.
     * Transport failures are never retried.
     */
    private static void refreshUserInfoByTicket(final String ticket,
                                                final String reportType) {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                if ("200".equals(bean.getMgtvUserCenterErrorCode())) {
                    // Reset on success so that a later failure gets the full three retries again.
                    retryCount = 0;
                    UserInfo userInfo = UserInfoDao.getInstance().saveUserInfoBean(bean);
                    updateVipInfo(userInfo, reportType);
                } else {
                    // Worked example: starting from 0, three failing fetches raise the count to 1,
                    // 2 and 3, and each one restarts login. The fourth failure sees 3, so it is
                    // not retried but reported and shown.
                    if (retryCount < 3) {
                        // 最多重新走三次登录流程
                        retryCount++;
                        // The retry always takes the login branch (isNeedLogin true), with fresh
                        // PageJumpParams and empty strings for cid and reportType.
                        refreshUserInfo(new PageJumpParams(), "", "", true);
                    } else {
                        UserReportUtil.reportServerError(bean, reportType);
                        showErrorDialogOnMain(bean.getMgtvUserCenterErrorCode(), bean.getMgtvUserCenterErrorMsg());
                    }
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                UserReportUtil.reportErrorObject(error, reportType);
                showErrorDialogOnMain(ReportCodes.getReportCode(error.getErrorType()), msg);
            }
        }, new GetUserInfoByTicketParams.Builder().ticket(ticket).build());
    }

    /**
     * Fetches VIP info using the saved user's uuid and ticket. On code "0" it copies the VIP id
     * and end date into that same UserInfo and saves it again.
     */
    private static void updateVipInfo(final UserInfo userInfo,
                                      final String reportType) {
        UserCenter.getInstance().fetchUserRelateInfo(
                new ResultCallback<UserVipInfoListBean>() {
                    @Override
                    public void onSuccess(
                            final UserVipInfoListBean bean) {
                        if ("0"
                                .equals(bean.getMgtvUserCenterErrorCode())) {
                            userInfo.setVipTag(bean.getVipId());
                            userInfo.setEndData(bean.getVipEndDate());
                            UserInfoDao.getInstance().saveUserInfo(userInfo);
                        } else {
                            UserReportUtil.reportServerError(bean, reportType);
                            // The dialog prefers the bean's own msg and falls back to the
                            // user-center error message when msg is empty.
                            String msg = bean.getMsg();
                            if (StringUtils.isEmpty(msg)) {
                                msg = bean.getMgtvUserCenterErrorMsg();
                            }
                            showErrorDialogOnMain(bean.getMgtvUserCenterErrorCode(), msg);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String msg) {
                        UserReportUtil.reportErrorObject(error, reportType);
                        showErrorDialogOnMain(ReportCodes.getReportCode(error.getErrorType()), msg);
                    }
                },
                new GetUserVipInfoParams.Builder()
                        .uuid(userInfo.getUuid())
                        .ticket(userInfo.getTicket())
                        .build());
    }

    /**
     * When called on the main thread the dialog is shown directly; otherwise it is posted to the
     * main handler. This lets the network callbacks here call it from any thread.
     */
    private static void showErrorDialogOnMain(final String errorCode,
                                              final String errorMsg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showErrorDialog(errorCode, errorMsg);
        } else {
            HandlerUtils.getMainHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog(errorCode, errorMsg);
                        }
                    });
        }
    }

    /**
     * Shows the dialog on whatever activity BaseActivity reports as current. With no current
     * activity, or one that is finishing, nothing is shown or logged. Cancelling and the positive
     * button do nothing, and the negative button opens the feedback entry. It does no thread
     * switch itself, and the callers in this class reach it through showErrorDialogOnMain.
     */
    public static void showErrorDialog(String errorCode,
                                       String errorMsg) {
        final Activity activity = BaseActivity.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            Logger.e(
                    "FacUpdateUserInfoUtil",
                    "showErrorDialog errorCode=" + errorCode + "--errorMsg" + errorMsg);
            ErrorDialogUtils.showErrorDialog(
                    activity,
                    errorMsg,
                    errorCode,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {

                        }
                    },
                    new OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {
                            PageJumper.openFeedbackEntry(null);
                        }
                    });
        }
    }

    /**
     * Shows a login prompt on the current activity only if it exists and is not finishing.
     * Confirming marks the stored login as expired and then opens the login page, while declining
     * does nothing. It is called straight from the pay callback with no thread switch.
     */
    private static void showLoginPrompt(String message) {
        final Activity activity = BaseActivity.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            new LoginErrorDialog(activity,
                    "",
                    message,
                    new OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveClick() {
                            UserInfoDao.getInstance().setLoginExpired(true);
                            PageJumper.openUserLogin(new UserLoginJumpParams());
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    }).show();
        }
    }
}
