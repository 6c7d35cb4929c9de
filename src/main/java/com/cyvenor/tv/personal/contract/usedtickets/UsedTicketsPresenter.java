/*
 * Fetches one page of the user's ticket usage records from the user center, keyed by uuid, ticket
 * and page. Code "0" delivers the list to onUsedTicketsLoaded. Codes 2040341 and 2040342 go to
 * onFailed with tag "6". Any other code is reported under type "S", sent to onError and logged.
 * Transport failures are reported first and then forwarded when a view exists.
 */
package com.cyvenor.tv.personal.contract.usedtickets;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUsedTicketsParams;

/**
 * 获取已使用过的奖券的 presenter 类
 */

public class UsedTicketsPresenter extends BasePresenter {

    /**
     * The view must also implement UsedTicketsView, because success and the two listed failure
     * codes reach it through a cast that fails otherwise.
     */
    public UsedTicketsPresenter(ErrorView view) {
        this.view = view;
    }

    /**
     * 获取奖券使用记录
     */
    public void fetchUsedTickets(final String uuid, final String ticket, final int page) {
        // The page is sent as its decimal string, so page 1 goes out as "1". There is no range
        // check here, so 0 or a negative value is passed on unchanged.
        UserCenter.getInstance()
                .fetchUserRelateInfo(
                        new ResultCallback<UserTicketsListBean>() {
                            @Override
                            public void onSuccess(final UserTicketsListBean bean) {
                                if (null != view) {
                                    // "0" is the only success code; null or any other value, "200"
                                    // included, falls to the failure branches.
                                    if ("0"
                                            .equals(bean.getMgtvUserCenterErrorCode())) {
                                        ((UsedTicketsContract.UsedTicketsView) view)
                                                .onUsedTicketsLoaded(bean);
                                    } else {
                                        // These two codes share one outcome: the server message
                                        // goes to onFailed with tag "6", and nothing is reported
                                        // or logged.
                                        if ("2040341".equals(
                                                bean.getMgtvUserCenterErrorCode())
                                                || "2040342".equals(
                                                bean.getMgtvUserCenterErrorCode())) {
                                            ((UsedTicketsContract.UsedTicketsView) view)
                                                    .onFailed(bean.getMgtvUserCenterErrorMsg(), "6");
                                        } else {
                                            // This report runs only when a view is attached,
                                            // because it sits inside the null check, while
                                            // transport errors below are reported regardless.
                                            UserReportUtil.reportServerError(bean, "S");
                                            view.onError(
                                                    null,
                                                    bean,
                                                    bean.getMgtvUserCenterErrorCode(),
                                                    bean.getMgtvUserCenterErrorMsg());
                                            Logger.e(
                                                    "UserModule",
                                                    "getTicketUsedRecord fail errorcode="
                                                            + bean.getMgtvUserCenterErrorCode()
                                                            + "--errormsg="
                                                            + bean.getMgtvUserCenterErrorMsg());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(RequestError error, String msg) {
                                UserReportUtil.reportErrorObject(error, "S");
                                if (null != view) {
                                    // The error type is mapped through ReportCodes into the view's
                                    // code, and the bean argument is null.
                                    view.onError(
                                            error,
                                            null,
                                            ReportCodes.getReportCode(error.getErrorType()),
                                            msg);
                                }
                            }
                        },
                        new GetUsedTicketsParams.Builder().uuid(uuid).ticket(ticket).page("" + page).build());
    }
}
