/*
 * Parameters for checking whether a phone is bound; the Builder adds nothing, so the request
 * carries only what the common parameter step supplies.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 查询是否绑定手机
 */
public class CheckBindMobileParams extends UserCenterBaseParams {

    private CheckBindMobileParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * No ticket or uuid setter exists in this builder.
         */
        public CheckBindMobileParams build() {
            return new CheckBindMobileParams(mRequestParams);
        }
    }
}
