/*
 * Parameters for machine-card binding; the class extends UserCenterBase3AParams, and its Builder
 * stores uuid and ticket in its map.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBase3AParams;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;

import java.util.Map;

/**
 * 机卡绑定
 */
public class MachineCardBindParams extends UserCenterBase3AParams {

    private MachineCardBindParams(Map<String, String> requestParams) {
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
         * The data string from getMachineInfoData and its getSign hash are not put in the map by
         * this builder.
         */
        public MachineCardBindParams build() {
            return new MachineCardBindParams(mRequestParams);
        }
    }
}
