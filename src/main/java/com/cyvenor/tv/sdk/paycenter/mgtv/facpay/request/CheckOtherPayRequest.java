/*
 * Defines the check-other-pay call: the callback and parameters go to PayCenterBaseRequest, and it
 * supplies an api type and name, with FacPayCheckBean as the callback's result type.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayCheckBean;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBaseRequest;

public class CheckOtherPayRequest extends PayCenterBaseRequest<FacPayCheckBean> {

    public CheckOtherPayRequest(TaskCallback<FacPayCheckBean> callback, RequestParameter requestParam) {
        super(callback, requestParam);
    }

    @Override
    public String getApiType() {
        return "fac_ott_api_addr";
    }

    @Override
    public String getApiName() {
        // Shares the factory_client prefix with BuyOrderRequest, while the product-list and
        // query-order calls use facpaycenter.
        return "factory_client/checkOtherPay";
    }
}
