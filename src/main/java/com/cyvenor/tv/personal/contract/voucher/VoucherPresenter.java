/*
 * Loads the user's voucher list through the user center with a request built from an empty
 * GetUserVoucherParams builder. Code "200" delivers the list, and "0636" goes to onFailed with tag
 * "11". Any other code is reported under "D1", sent to onError and logged. Transport failures are
 * reported and forwarded only while a view is attached.
 */
package com.cyvenor.tv.personal.contract.voucher;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVoucherListBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserVoucherParams;

/**
 * 代金券的 presenter 类
 */

public class VoucherPresenter extends BasePresenter {

    /**
     * The view must also implement VoucherContract.VoucherView, because success and 0636 replies
     * reach it through a cast that fails otherwise.
     */
    public VoucherPresenter(ErrorView view) {
        this.view = view;
    }

    /**
     * 获取代金券列表
     */
    public void fetchVoucherList() {
        // Returns at once; every outcome arrives later through the callback.
        UserCenter.getInstance()
                .fetchUserRelateInfo(
                        new ResultCallback<UserVoucherListBean>() {

                            @Override
                            public void onSuccess(UserVoucherListBean bean) {
                                if (null != view) {
                                    // A null code matches neither "200" nor "0636", so it is
                                    // handled as a server error.
                                    if ("200"
                                            .equals(bean.getMgtvUserCenterErrorCode())) {
                                        ((VoucherContract.VoucherView) view).onVoucherListLoaded(bean);
                                    } else if ("0636".equals(
                                            bean.getMgtvUserCenterErrorCode())) {
                                        ((VoucherContract.VoucherView) view).onFailed(bean.getMgtvUserCenterErrorMsg(), "11");
                                    } else {
                                        UserReportUtil.reportServerError(bean, "D1");
                                        view.onError(
                                                null,
                                                bean,
                                                bean.getMgtvUserCenterErrorCode(),
                                                bean.getMgtvUserCenterErrorMsg());
                                        Logger.e(
                                                "UserModule",
                                                "getVoucherList fail errorcode="
                                                        + bean.getMgtvUserCenterErrorCode()
                                                        + "--errormsg="
                                                        + bean.getMgtvUserCenterErrorMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(RequestError error, String msg) {
                                // Unlike the ticket presenters, the transport-failure report sits
                                // inside the view check, so with no view attached the failure is
                                // neither reported nor shown.
                                if (null != view) {
                                    UserReportUtil.reportErrorObject(error, "D1");
                                    view.onError(
                                            error,
                                            null,
                                            ReportCodes.getReportCode(error.getErrorType()),
                                            msg);
                                }
                            }
                        },
                        new GetUserVoucherParams.Builder().build());
    }
}
