/*
 * Parameters for requesting an SMS verification code; the Builder's only business field is the
 * mobile number, stored under mobile.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 获取短信验证码
 */
public class UserIdentifyCodeParams extends UserCenterBaseParams {

    private UserIdentifyCodeParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        public Builder mobile(String mobile) {
            mRequestParams.put("mobile", mobile);
            return this;
        }

        /**
         * If mobile() was never called, the mobile key is absent from the map entirely; the shared
         * map is not copied here.
         */
        public UserIdentifyCodeParams build() {
            return new UserIdentifyCodeParams(mRequestParams);
        }
    }
}
