/*
 * Parameters for asking the client IP; the private constructor and setter-less Builder yield a
 * params object with an empty business map.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 获取客户端ip
 */
public class GetClientIpParams extends UserCenterBaseParams {

    private GetClientIpParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * combineParams skips putAll for this empty map.
         */
        public GetClientIpParams build() {
            return new GetClientIpParams(mRequestParams);
        }
    }
}
