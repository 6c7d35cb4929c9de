/*
 * Parameters for polling a Wechart QR login; the Builder stores a uuid and a polling code, the
 * latter under the key code.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 微信扫码登录轮询
 */
public class UserWeChartLoginPollingParams extends UserCenterBaseParams {

    private UserWeChartLoginPollingParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        public Builder uuid(String uuid) {
            mRequestParams.put("uuid", uuid);
            return this;
        }

        /**
         * Writes the same code key as UserLoginPollingParams, so the two polling requests differ
         * here only by the added uuid.
         */
        public Builder pollingCode(String pollingCode) {
            mRequestParams.put("code", pollingCode);
            return this;
        }

        public UserWeChartLoginPollingParams build() {
            return new UserWeChartLoginPollingParams(mRequestParams);
        }
    }
}
