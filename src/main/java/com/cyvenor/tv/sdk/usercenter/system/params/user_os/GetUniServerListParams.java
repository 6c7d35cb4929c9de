/*
 * Parameters for the joint-membership service list, with a setter-less Builder whose map stays
 * empty, leaving the request to the common parameters.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_os;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 联合会员服务列表
 */
public class GetUniServerListParams extends UserCenterBaseParams {

    private GetUniServerListParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * The private constructor forces creation through this method.
         */
        public GetUniServerListParams build() {
            return new GetUniServerListParams(mRequestParams);
        }
    }
}
