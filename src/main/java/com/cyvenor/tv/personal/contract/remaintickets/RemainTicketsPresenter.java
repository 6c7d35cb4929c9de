/*
 * Fetches the user's remaining tickets with one user-center request built from uuid and ticket,
 * with no paging. Code "0" is success. Codes 2040341 and 2040342 go to the view's onFailed with
 * tag "4". Any other code is reported under type "S", passed to onError and logged. Transport
 * failures are always reported and are then forwarded if a view is attached.
 */
package com.cyvenor.tv.personal.contract.remaintickets;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserRemainTicketsParams;

/**
 * 获取剩余奖券的 presenter 类
 */

public class RemainTicketsPresenter extends BasePresenter {

    /**
     * The view must also implement RemainTicketsView, because success and the two listed failure
     * codes reach it through a cast that fails otherwise.
     */
    public RemainTicketsPresenter(ErrorView view) {
        this.view = view;
    }

    /**
     * 获取剩余奖券
     */
    public void fetchRemainTickets(final String uuid, final String ticket) {
        UserCenter.getInstance()
                .fetchUserRelateInfo(
                        new ResultCallback<UserTicketsListBean>() {
                            @Override
                            public void onSuccess(final UserTicketsListBean bean) {
                                if (null != view) {
                                    // Success here is the string "0", not the "200" used by
                                    // purchases and vouchers, so a null or "200" code falls into
                                    // the failure branches.
                                    if ("0"
                                            .equals(bean.getMgtvUserCenterErrorCode())) {
                                        ((RemainTicketsContract.RemainTicketsView) view)
                                                .onRemainTicketsLoaded(bean);
                                    } else {
                                        // Either code sends the server message to onFailed with
                                        // tag "4" and skips reporting and logging. The
                                        // used-tickets presenter treats the same two codes the
                                        // same way but with tag "6".
                                        if ("2040341".equals(
                                                bean.getMgtvUserCenterErrorCode())
                                                || "2040342".equals(
                                                bean.getMgtvUserCenterErrorCode())) {
                                            ((RemainTicketsContract.RemainTicketsView) view)
                                                    .onFailed(bean.getMgtvUserCenterErrorMsg(), "4");
                                        } else {
                                            // Unlisted codes are reported only when a view is
                                            // attached, since this branch sits inside the null
                                            // check.
                                            UserReportUtil.reportServerError(bean, "S");
                                            view.onError(
                                                    null,
                                                    bean,
                                                    bean.getMgtvUserCenterErrorCode(),
                                                    bean.getMgtvUserCenterErrorMsg());
                                            Logger.e(
                                                    "UserModule",
                                                    "getTicketRemain fail errorcode="
                                                            + bean.getMgtvUserCenterErrorCode()
                                                            + "--errormsg="
                                                            + bean.getMgtvUserCenterErrorMsg());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(RequestError error, String msg) {
                                // Transport failures are reported before the view check, so they
                                // are reported even when no view is attached.
                                UserReportUtil.reportErrorObject(error, "S");
                                if (null != view) {
                                    // The RequestError type is mapped through ReportCodes into the
                                    // code the view receives, and the bean argument stays null.
                                    view.onError(
                                            error,
                                            null,
                                            ReportCodes.getReportCode(error.getErrorType()),
                                            msg);
                                }
                            }
                        },
                        new GetUserRemainTicketsParams.Builder().uuid(uuid).ticket(ticket).build());
    }
}
