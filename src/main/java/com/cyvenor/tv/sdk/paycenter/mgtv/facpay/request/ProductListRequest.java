/*
 * Defines the product-list call: the callback and parameters go to PayCenterBaseRequest, and it
 * supplies an api type and name, with FacPayProListBean as the callback's result type.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayProListBean;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBaseRequest;

public class ProductListRequest extends PayCenterBaseRequest<FacPayProListBean> {

    public ProductListRequest(TaskCallback<FacPayProListBean> callback, RequestParameter requestParam) {
        super(callback, requestParam);
    }

    @Override
    public String getApiType() {
        return "fac_ott_api_addr";
    }

    @Override
    public String getApiName() {
        // Uses the facpaycenter prefix, like QueryOrderRequest, under the same api type as the
        // factory_client calls.
        return "facpaycenter/getProductList";
    }
}
