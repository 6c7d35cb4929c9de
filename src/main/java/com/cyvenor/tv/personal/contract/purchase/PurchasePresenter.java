/*
 * Loads one page of the user's purchase history in two chained requests. First, loadPurchaseData
 * asks ClientInfoFetcher for the client IP. Its callback then calls fetchPurchaseData, which sends
 * uuid, ticket, page and that IP to the user center. The reply's error code picks the outcome: 200
 * goes to onPurchaseDataLoaded, 0636 goes to onFailed, and anything else is reported, passed to
 * onError and logged. The view given to the constructor is the only state, and a null check guards
 * each view call.
 */
package com.cyvenor.tv.personal.contract.purchase;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.ClientInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserOrderListBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserPurchaseParams;
import com.cyvenor.tv.sdk.usercenter.system.util.ClientInfoFetcher;

/**
 * 购买历史的 presenter 类
 */

public class PurchasePresenter extends BasePresenter {

    /**
     * The view must also implement PurchaseContract.PurchaseView, because success and 0636 replies
     * reach it through a cast that throws ClassCastException otherwise.
     */
    public PurchasePresenter(ErrorView view) {
        this.view = view;
    }

    /**
     * 获取用户的购买历史
     */
    private void fetchPurchaseData(final String uuid, final String ticket, final int page,
                                   final String ip) {
        // The request is asynchronous and the result comes only through the callback. The page
        // goes out as its decimal string, so page 3 is sent as "3".
        UserCenter.getInstance()
                .fetchUserRelateInfo(
                        new ResultCallback<UserOrderListBean>() {
                            @Override
                            public void onSuccess(final UserOrderListBean bean) {
                                // With no view the reply is dropped entirely, including the
                                // server-error report, which sits inside this check.
                                if (null != view) {
                                    // Only "200" counts as success. "0636" sends the server
                                    // message to onFailed with tag "5". Any other code, null
                                    // included, takes the error branch.
                                    if ("200"
                                            .equals(bean.getMgtvUserCenterErrorCode())) {
                                        ((PurchaseContract.PurchaseView) view).onPurchaseDataLoaded(bean);
                                    } else if ("0636".equals(
                                            bean.getMgtvUserCenterErrorCode())) {
                                        ((PurchaseContract.PurchaseView) view).onFailed(bean.getMgtvUserCenterErrorMsg(), "5");
                                    } else {
                                        // The bean's report URL is rewritten with tag "t" before
                                        // the report below reads it, so the view later receives
                                        // the same bean, already modified.
                                        bean.setReportRequestUrl(
                                                StringUtils.appendUrlTag(bean.getReportRequestUrl(), "t"));
                                        UserReportUtil.reportServerError(bean, "T");
                                        // A null RequestError plus the bean marks a server-side
                                        // failure, while the transport path below passes the error
                                        // and a null bean.
                                        view.onError(
                                                null,
                                                bean,
                                                bean.getMgtvUserCenterErrorCode(),
                                                bean.getMgtvUserCenterErrorMsg());
                                        Logger.e(
                                                "UserModule",
                                                "getPurchaseData fail errorcode="
                                                        + bean.getMgtvUserCenterErrorCode()
                                                        + "--errormsg="
                                                        + bean.getMgtvUserCenterErrorMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(RequestError error, String msg) {
                                // Transport failures are tagged and reported before the view
                                // check, so they are reported even when no view is attached.
                                error.setUrl(StringUtils.appendUrlTag(error.getUrl(), "t"));
                                UserReportUtil.reportErrorObject(error, "T");
                                if (null != view) {
                                    view.onError(
                                            error,
                                            null,
                                            ReportCodes.getReportCode(error.getErrorType()),
                                            msg);
                                }
                            }
                        },
                        new GetUserPurchaseParams.Builder()
                                .ip(ip)
                                .uuid(uuid)
                                .ticket(ticket)
                                .page("" + page)
                                .build());
    }

    /**
     * 获取客户端 IP 后加载购买历史
     */
    public void loadPurchaseData(final String uuid, final String ticket, final int page) {
        // The IP lookup runs first and the purchase request is sent from inside its callback, so
        // the two requests never overlap.
        ClientInfoFetcher.fetchClientInfo(
                new ClientInfoFetcher.ClientInfoCallback() {
                    @Override
                    public void onClientInfoResult(final String ip, final ClientInfoBean info,
                                         final RequestError error, final int event) {
                        // The purchase request is sent whatever the event value, so a failed IP
                        // lookup still loads the history with the ip value the fetcher passed
                        // back.
                        if (null != view) {
                            fetchPurchaseData(uuid, ticket, page, ip);
                        }
                        // Events 1 and 2 only add reporting, and each needs its matching object to
                        // be non-null. Event 1 reports and logs the ClientInfoBean, and event 2
                        // reports the RequestError. Any other event reports nothing.
                        if (event == 1 && null != info) {
                            UserReportUtil.reportServerError(info, "T");
                            Logger.e(
                                    "UserModule",
                                    "getClientIp fail errorcode="
                                            + info.getMgtvUserCenterErrorCode()
                                            + "--errormsg="
                                            + info.getMgtvUserCenterErrorMsg());
                        } else if (event == 2 && null != error) {
                            UserReportUtil.reportErrorObject(error, "T");
                        }
                    }
                });
    }
}
