/*
 * Request parameters for the agreement query: its Builder adds nothing beyond the ticket, uuid,
 * device and time fields that PayCenterVipBaseBuilder fills, and combineParams sends only that
 * map.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import com.cyvenor.tv.base.network.RequestParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterGetAgreementParams
 */
public class PayCenterGetAgreementParams extends PayCenterBaseParams {

    public PayCenterGetAgreementParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    @Override
    public RequestParameter combineParams() {
        //父类的公参不需要
        putAllParams();
        return this;
    }

    /**
     * 构建器
     */
    public static class Builder extends PayCenterVipBaseBuilder {

        public Builder() {
            this(null);
        }

        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
        }

        public PayCenterGetAgreementParams build() {
            return new PayCenterGetAgreementParams(mRequestParams);
        }
    }
}
