/*
 * Parameters for the vendor-payment product list request, with no keys beyond those
 * PayCenterVipBaseBuilder supplies.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterVipBaseBuilder;

import java.util.Map;

/**
 * 厂商支付商品列表
 */
public class FacPayProParams extends PayCenterBaseParams {

    public FacPayProParams(Map<String, String> maps) {
        super(maps);
    }

    public static class Builder extends PayCenterVipBaseBuilder {

        public Builder() {
            // This is the only constructor, so the builder always starts from null caller
            // parameters.
            super(null);
        }

        public FacPayProParams build() {
            return new FacPayProParams(mRequestParams);
        }
    }
}
