/*
 * Parameters for the fused-checkout purchase record request, built only through the setter-less
 * Builder, so combineParams contributes just the common parameters.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_os;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 融合收银台购买记录
 */
public class UserFusionPurchaseParams extends UserCenterBaseParams {

    private UserFusionPurchaseParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * The map passed here is never filled by this class.
         */
        public UserFusionPurchaseParams build() {
            return new UserFusionPurchaseParams(mRequestParams);
        }
    }
}
