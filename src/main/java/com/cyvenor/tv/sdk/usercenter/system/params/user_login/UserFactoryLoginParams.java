/*
 * Parameters for a vendor-account login request, created only through the nested Builder because
 * the constructor is private.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 厂商账号登录
 */
public class UserFactoryLoginParams extends UserCenterBaseParams {

    private UserFactoryLoginParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    /**
     * Setters write fixed keys into the inherited map and return this for chaining; calling a
     * setter twice keeps its last value.
     */
    public static class Builder extends UserCenterBaseBuilder {

        public Builder accessToken(String accessToken) {
            mRequestParams.put("access_token", accessToken);
            return this;
        }

        public Builder otherUserId(String otherUserId) {
            mRequestParams.put("other_user_id", otherUserId);
            return this;
        }

        public Builder thirdParty(String thirdParty) {
            mRequestParams.put("third_party", thirdParty);
            return this;
        }

        /**
         * The params object keeps this same map, so setters called after build() still change it.
         */
        public UserFactoryLoginParams build() {
            return new UserFactoryLoginParams(mRequestParams);
        }
    }
}
