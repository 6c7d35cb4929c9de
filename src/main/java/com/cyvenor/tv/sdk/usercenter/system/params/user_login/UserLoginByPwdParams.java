/*
 * Parameters for a username and password login, built through the nested Builder and merged after
 * the common parameters by combineParams.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 用户名、密码登录
 */
public class UserLoginByPwdParams extends UserCenterBaseParams {

    private UserLoginByPwdParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * The stored key is the lowercase username, not the camel-case method name.
         */
        public Builder userName(String userName) {
            mRequestParams.put("username", userName);
            return this;
        }

        /**
         * The password goes into the map as given; no hashing happens in this class.
         */
        public Builder password(String password) {
            mRequestParams.put("password", password);
            return this;
        }

        public UserLoginByPwdParams build() {
            return new UserLoginByPwdParams(mRequestParams);
        }
    }
}
