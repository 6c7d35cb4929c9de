/*
 * Parameters for the user's vouchers; unlike most params here it extends UserCenterBase3AParams,
 * yet its Builder adds no fields, so the map stays empty.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBase3AParams;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;

import java.util.Map;

/**
 * 我的代金券
 */
public class GetUserVoucherParams extends UserCenterBase3AParams {

    private GetUserVoucherParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        public GetUserVoucherParams build() {
            return new GetUserVoucherParams(mRequestParams);
        }
    }
}
