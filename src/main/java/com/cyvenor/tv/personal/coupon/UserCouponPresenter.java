/*
 * Sends coupon-related user-center requests and routes the results to the view, reporting under
 * tag "V". verifyTicket calls the view only for codes "101" and "620", through onFailed with "3".
 * A "200" result gives no callback, and other codes and network errors are only reported.
 * submitCardExchange passes a "0" result to onCouponLoaded, sends "2040341" or "2040342" to
 * onFailed with "3", and gives other codes to onError. No view method is called once detachView
 * has nulled the view.
 */
package com.cyvenor.tv.personal.coupon;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserCouponBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserInfoByTicketParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.UserCardExchangeParams;

/**
 * The view must implement UserCouponContract.UserCouponView, because the callbacks cast to it.
 */
public class UserCouponPresenter extends BasePresenter {
    public UserCouponPresenter(ErrorView view) {
        this.view = view;
    }

    /**
     * The result is used only to signal failure; the returned user info is neither stored nor
     * passed on.
     */
    public void verifyTicket(String ticket) {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                if (view != null) {
                    if ("101".equals(userInfoBean.getMgtvUserCenterErrorCode())
                            || "620".equals(userInfoBean.getMgtvUserCenterErrorCode())) {
                        ((UserCouponContract.UserCouponView) view).onFailed(userInfoBean.getMgtvUserCenterErrorMsg(), "3");
                    } else if (!"200".equals(userInfoBean.getMgtvUserCenterErrorCode())) {
                        // Any code other than 200, 101 and 620 is reported without notifying the
                        // view.
                        UserReportUtil.reportServerError(userInfoBean, "V");
                    }
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                // A network failure is only reported; the view is not told, even when attached.
                UserReportUtil.reportErrorObject(error, "V");
            }
        }, new GetUserInfoByTicketParams.Builder().ticket(ticket).build());
    }

    /**
     * 优惠券兑换
     */
    public void submitCardExchange(String uuid, String ticket, String cardNumbers) {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserCouponBean>() {
            @Override
            public void onSuccess(UserCouponBean couponBean) {
                if (view != null) {
                    if ("0".equals(couponBean.getMgtvUserCenterErrorCode())) {
                        ((UserCouponContract.UserCouponView) view).onCouponLoaded(couponBean);
                    } else if ("2040341".equals(couponBean.getMgtvUserCenterErrorCode())
                            || "2040342".equals(couponBean.getMgtvUserCenterErrorCode())) {
                        ((UserCouponContract.UserCouponView) view).onFailed(couponBean.getMgtvUserCenterErrorMsg(), "3");
                    } else {
                        // Prefers the bean's own status and msg. If either is empty, both fall
                        // back to the user-center pair; for example, status "E1" with msg ""
                        // yields the user-center code and message.
                        String errorCode = couponBean.getStatus();
                        String errorMsg = couponBean.getMsg();
                        if (StringUtils.isEmpty(errorCode) || StringUtils.isEmpty(errorMsg)) {
                            errorCode = couponBean.getMgtvUserCenterErrorCode();
                            errorMsg = couponBean.getMgtvUserCenterErrorMsg();
                        }
                        // This branch logs but does not call UserReportUtil, unlike the other
                        // server-error branches.
                        view.onError(null, couponBean, errorCode, errorMsg);
                        Logger.e("UserModule", "submitChange card fail errorcode=" + errorCode + "--errormsg=" + errorMsg);
                    }
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                // The report code comes from the request error type, not from a server code.
                UserReportUtil.reportErrorObject(error, "V");
                if (view != null) {
                    view.onError(error, null, ReportCodes.getReportCode(error.getErrorType()), errorMsg);
                }
            }
        }, new UserCardExchangeParams.Builder().uuid(uuid).ticket(ticket).card(cardNumbers).build());
    }
}
