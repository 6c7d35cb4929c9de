/*
 * Parameters for looking up user info by ticket; the Builder's single setter stores the ticket,
 * and build() wraps that same map.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 根据ticket获取用户信息
 */
public class GetUserInfoByTicketParams extends UserCenterBaseParams {

    private GetUserInfoByTicketParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * Calling this twice keeps only the last ticket, since HashMap.put replaces the value.
         */
        public Builder ticket(String ticket) {
            mRequestParams.put("ticket", ticket);
            return this;
        }

        public GetUserInfoByTicketParams build() {
            return new GetUserInfoByTicketParams(mRequestParams);
        }
    }
}
