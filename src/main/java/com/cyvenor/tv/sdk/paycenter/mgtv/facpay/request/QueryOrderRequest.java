/*
 * Defines the query-order call: the callback and parameters go to PayCenterBaseRequest, and it
 * supplies an api type and name, with FacPayQureyOrderBean as the callback's result type.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayQureyOrderBean;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBaseRequest;

public class QueryOrderRequest extends PayCenterBaseRequest<FacPayQureyOrderBean> {

    public QueryOrderRequest(TaskCallback<FacPayQureyOrderBean> callback, RequestParameter requestParam) {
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
        return "facpaycenter/queryOrder";
    }
}
