/*
 * Parameters for fetching the user agreement, made through a Builder without setters; its empty
 * map leaves combineParams to send the common parameters alone.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 用户协议
 */
public class GetAgreementParams extends UserCenterBaseParams {

    private GetAgreementParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * Each builder instance owns a separate map.
         */
        public GetAgreementParams build() {
            return new GetAgreementParams(mRequestParams);
        }
    }
}
