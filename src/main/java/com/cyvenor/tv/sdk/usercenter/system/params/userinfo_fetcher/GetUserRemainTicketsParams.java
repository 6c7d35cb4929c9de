/*
 * Parameters for the remaining viewing-ticket count; the Builder fills uuid, ticket and
 * tv_channel, and build() passes that map on for combineParams to add after the common parameters.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 剩余观影券
 */
public class GetUserRemainTicketsParams extends UserCenterBaseParams {

    private GetUserRemainTicketsParams(Map<String, String> requestParams) {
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
         * The key uses an underscore, tv_channel, matching the key UseTicketParams writes.
         */
        public Builder tvChannel(String tvChannel) {
            mRequestParams.put("tv_channel", tvChannel);
            return this;
        }

        /**
         * Fields never set are left out of the map.
         */
        public GetUserRemainTicketsParams build() {
            return new GetUserRemainTicketsParams(mRequestParams);
        }
    }
}
