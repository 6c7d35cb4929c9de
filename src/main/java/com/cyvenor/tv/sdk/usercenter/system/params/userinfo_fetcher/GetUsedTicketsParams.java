/*
 * Parameters for listing used viewing tickets; the Builder fills uuid, ticket and page, and
 * build() hands its map to the params object unchanged.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 已用观影券
 */
public class GetUsedTicketsParams extends UserCenterBaseParams {

    private GetUsedTicketsParams(Map<String, String> requestParams) {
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
         * The page is a String stored as given, so an int page must be converted by the caller,
         * e.g. String.valueOf(2) gives "2".
         */
        public Builder page(String page) {
            mRequestParams.put("page", page);
            return this;
        }

        public GetUsedTicketsParams build() {
            return new GetUsedTicketsParams(mRequestParams);
        }
    }
}
