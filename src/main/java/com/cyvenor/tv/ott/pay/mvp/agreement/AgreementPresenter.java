/*
 * Requests the pay agreement through PayCenter for the page passed in as the view.
 */
package com.cyvenor.tv.ott.pay.mvp.agreement;

import com.cyvenor.tv.ott.pay.base.BasePresenter;
import com.cyvenor.tv.ott.pay.base.PayView;
import com.cyvenor.tv.ott.pay.util.PayResultCallback;
import com.cyvenor.tv.sdk.paycenter.core.PayCenter;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterGetAgreementParams;

public class AgreementPresenter extends BasePresenter{

    public AgreementPresenter(PayView payView,String source) {
        super(payView, source);
    }

    /**
     * No callback methods are overridden here. The response is handled entirely by
     * PayResultCallback, which is given the view, the code "200" and this presenter's source.
     */
    public void fetchAgreement(){
        PayCenter.getInstance().fetchPayInfo(
                new PayCenterGetAgreementParams.Builder().build(),new PayResultCallback(view,"200",source));
    }
}
