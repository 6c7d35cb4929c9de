/*
 * Parameters for querying a vendor-payment order: the base builder's entries plus the order id
 * under order_id, handed to PayCenterBaseParams by build().
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterVipBaseBuilder;

import java.util.Map;

/**
 * 厂商支付订单查询
 */
public class FacPayQueryOrderParams extends PayCenterBaseParams {
    /**
     * Private to the outer class but reachable from the nested Builder, so callers set the order
     * id only through Builder.orderId.
     */
    private static final String KEY_ORDER_ID = "order_id";

    public FacPayQueryOrderParams(Map<String, String> maps) {
        super(maps);
    }

    public static class Builder extends PayCenterVipBaseBuilder {

        public Builder() {
            super(null);
        }

        public Builder orderId(String orderId) {
            mRequestParams.put(KEY_ORDER_ID, orderId);
            return this;
        }

        public FacPayQueryOrderParams build() {
            return new FacPayQueryOrderParams(mRequestParams);
        }
    }
}
