/*
 * Parameters for the user's membership info, built from a uuid and a ticket that the Builder
 * stores under keys of the same names.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 用户会员信息
 */
public class GetUserVipInfoParams extends UserCenterBaseParams {

    private GetUserVipInfoParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        public Builder uuid(String uuid) {
            mRequestParams.put("uuid", uuid);
            return this;
        }

        public Builder ticket(String ticket) {
            mRequestParams.put("ticket", ticket);
            return this;
        }

        /**
         * The returned object holds the builder's map itself, so reusing this builder for another
         * request also alters this one.
         */
        public GetUserVipInfoParams build() {
            return new GetUserVipInfoParams(mRequestParams);
        }
    }
}
