/*
 * Parameters for fetching user roles; the Builder stores uuid and ticket under keys of the same
 * names before build() wraps its map.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.user_os;

import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

/**
 * 获取用户角色
 */
public class GetUserRolesParams extends UserCenterBaseParams {

    private GetUserRolesParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * Either setter may be skipped; a value never set is absent from the map rather than
         * stored as empty.
         */
        public Builder uuid(String uuid) {
            mRequestParams.put("uuid", uuid);
            return this;
        }

        public Builder ticket(String ticket) {
            mRequestParams.put("ticket", ticket);
            return this;
        }

        public GetUserRolesParams build() {
            return new GetUserRolesParams(mRequestParams);
        }
    }
}
