/*
 * Sends one machine-card bind request for a uuid and ticket and routes the outcome to the view.
 * Code "0" passes the bean to onCardBound. Any other code is reported under tag "U", given to
 * onError with the raw code as report code, and logged. Network errors are reported even after
 * detach, then forwarded to onError if a view is still attached.
 */
package com.cyvenor.tv.personal.machinecard;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.MachineCardBindBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.MachineCardBindParams;

/**
 * Binds a machine card for the given uuid and ticket. The view must implement
 * MachineCardContract.MachineCardView, because success is cast to it.
 */
public class MachineCardBindPresenter extends BasePresenter {
    public MachineCardBindPresenter(ErrorView view) {
        this.view = view;
    }

    public void bindMachineCard(String uuid, String ticket) {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<MachineCardBindBean>() {

            @Override
            public void onSuccess(MachineCardBindBean machineCardBindBean) {
                if (view != null) {
                    // Only "0" counts as bound; every other code, including null, goes to the
                    // error branch.
                    if ("0"
                            .equals(machineCardBindBean.getMgtvUserCenterErrorCode())) {
                        ((MachineCardContract.MachineCardView) view).onCardBound(machineCardBindBean);
                    } else {
                        UserReportUtil.reportServerError(machineCardBindBean, "U");
                        view.onError(null, machineCardBindBean, machineCardBindBean.getMgtvUserCenterErrorCode(),
                                machineCardBindBean.getMgtvUserCenterErrorMsg());

                        // Logged after the view is told, with the same code and message.
                        Logger.e("UserModule", "bind card fail errorcode=" + machineCardBindBean.getMgtvUserCenterErrorCode() + "--errormsg=" + machineCardBindBean.getMgtvUserCenterErrorMsg());
                    }
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                UserReportUtil.reportErrorObject(error, "U");
                if (view != null) {
                    view.onError(error, null, ReportCodes.getReportCode(error.getErrorType()), errorMsg);
                }
            }
        }, new MachineCardBindParams.Builder().uuid(uuid).ticket(ticket).build());
    }
}
