/*
 * Defines the buy-order call: it hands the callback and request parameters to PayCenterBaseRequest
 * and supplies an api type and api name, with FacPayBuyOrderBean as the result type the callback
 * receives.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayBuyOrderBean;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBaseRequest;

public class BuyOrderRequest extends PayCenterBaseRequest<FacPayBuyOrderBean> {

    public BuyOrderRequest(TaskCallback<FacPayBuyOrderBean> callback, RequestParameter requestParam) {
        super(callback, requestParam);
    }

    @Override
    public String getApiType() {
        // Returns the same api type as the other three facpay requests, so changing it here alone
        // would split this call from them.
        return "fac_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "factory_client/buyOrder";
    }
}
