/*
 * Parameters for fetching the Wechart login QR code; the Builder adds only a uuid entry to its
 * map.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 微信扫码登录二维码
 */
public class UserQrWechartConnectParams extends UserCenterBaseParams {

    private UserQrWechartConnectParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * Without this call the map is empty and combineParams adds nothing beyond the common
         * parameters.
         */
        public Builder uuid(String uuid) {
            mRequestParams.put("uuid", uuid);
            return this;
        }

        public UserQrWechartConnectParams build() {
            return new UserQrWechartConnectParams(mRequestParams);
        }
    }
}
