/*
 * Parameters for redeeming a membership card code; the Builder stores uuid, ticket and the card
 * code under keys of the same names, then build() wraps its map.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 会员卡兑换
 */
public class UserCardExchangeParams extends UserCenterBaseParams {

    private UserCardExchangeParams(Map<String, String> requestParams) {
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
         * The card value is stored as given, with no trimming or format check; a null is kept as a
         * null entry, since HashMap accepts null values.
         */
        public Builder card(String card) {
            mRequestParams.put("card", card);
            return this;
        }

        public UserCardExchangeParams build() {
            return new UserCardExchangeParams(mRequestParams);
        }
    }
}
