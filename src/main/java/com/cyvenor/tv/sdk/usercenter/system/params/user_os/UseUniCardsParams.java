/*
 * Parameters for redeeming a joint-membership card; the Builder exposes no fields, so the map it
 * hands over stays empty and only common parameters go out.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_os;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 使用联合会员卡券
 */
public class UseUniCardsParams extends UserCenterBaseParams {

    private UseUniCardsParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        public UseUniCardsParams build() {
            return new UseUniCardsParams(mRequestParams);
        }
    }
}
