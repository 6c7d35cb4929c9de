/*
 * Parameters for the joint-membership card list; the Builder has no setters, so only the common
 * parameters from combineParams are sent.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_os;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 联合会员卡券列表
 */
public class GetUniCardsListParams extends UserCenterBaseParams {

    private GetUniCardsListParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * The empty map makes combineParams skip its putAll step.
         */
        public GetUniCardsListParams build() {
            return new GetUniCardsListParams(mRequestParams);
        }
    }
}
