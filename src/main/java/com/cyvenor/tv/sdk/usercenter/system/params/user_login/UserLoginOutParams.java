/*
 * Parameters for logging out; the Builder sets only the ticket key, and build() wraps the
 * builder's own map.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 退出登录
 */
public class UserLoginOutParams extends UserCenterBaseParams {

    private UserLoginOutParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * If this is never called, the builder contributes no ticket entry of its own.
         */
        public Builder ticket(String ticket) {
            mRequestParams.put("ticket", ticket);
            return this;
        }

        public UserLoginOutParams build() {
            return new UserLoginOutParams(mRequestParams);
        }
    }
}
