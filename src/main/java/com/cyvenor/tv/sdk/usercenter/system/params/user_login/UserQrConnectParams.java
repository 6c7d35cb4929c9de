/*
 * Parameters for the QR-code connect request; its Builder has no setters, so the map stays empty
 * and combineParams sends only the common parameters.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_login;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 扫码 -连接客户端
 */
public class UserQrConnectParams extends UserCenterBaseParams {

    private UserQrConnectParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * Repeated build() calls on one builder share one map.
         */
        public UserQrConnectParams build() {
            return new UserQrConnectParams(mRequestParams);
        }
    }
}
