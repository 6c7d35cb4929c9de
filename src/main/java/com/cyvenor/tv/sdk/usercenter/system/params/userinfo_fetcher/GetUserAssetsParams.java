/*
 * Parameters for the user's asset counts, such as viewing and exchange tickets; the setter-less
 * Builder leaves the map empty, so only common parameters are sent.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 用户资产（观影券、兑换券数量）
 */
public class GetUserAssetsParams extends UserCenterBaseParams {

    private GetUserAssetsParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        public GetUserAssetsParams build() {
            return new GetUserAssetsParams(mRequestParams);
        }
    }
}
