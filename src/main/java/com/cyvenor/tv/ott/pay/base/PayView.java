/*
 * Callbacks a presenter uses on a pay page: show content or an error dialog, hide loading, and
 * check whether the page is finishing.
 */
package com.cyvenor.tv.ott.pay.base;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

public interface PayView {
    void showPayContent(PayCenterBaseBean baseBean);

    void showErrorDialog(RequestError requestError, PayCenterBaseBean baseBean, String errorCode, String errorHint);

    public boolean isPageFinishing();

    public void hideLoading();

}
