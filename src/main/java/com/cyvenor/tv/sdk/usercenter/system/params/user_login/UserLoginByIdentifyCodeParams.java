/*
 * Parameters for logging in with an SMS code: the Builder stores the phone number under mobile and
 * the received code under mobilecode.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 短信验证码登录
 */
public class UserLoginByIdentifyCodeParams extends UserCenterBaseParams {

    private UserLoginByIdentifyCodeParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        public Builder mobile(String mobile) {
            mRequestParams.put("mobile", mobile);
            return this;
        }

        /**
         * Setter order does not matter, since each only puts one key; a second call replaces the
         * earlier value.
         */
        public Builder mobilecode(String mobilecode) {
            mRequestParams.put("mobilecode", mobilecode);
            return this;
        }

        public UserLoginByIdentifyCodeParams build() {
            return new UserLoginByIdentifyCodeParams(mRequestParams);
        }
    }
}
