/*
 * Parameters for polling a QR-code login; the Builder stores the polling code under the short key
 * code.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 扫码登录轮询
 */
public class UserLoginPollingParams extends UserCenterBaseParams {

    private UserLoginPollingParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * The method name differs from the key: pollingCode is written as code, the same key
         * UserWeChartLoginPollingParams uses.
         */
        public Builder pollingCode(String pollingCode) {
            mRequestParams.put("code", pollingCode);
            return this;
        }

        public UserLoginPollingParams build() {
            return new UserLoginPollingParams(mRequestParams);
        }
    }
}
