/*
 * Builds on the MgtvParameterWrapper parameters and then adds role_code and role_uuid, both read
 * from AdapterUserPayManager each time parameters are combined.
 */
package com.cyvenor.tv.lib.network.character;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class RoleParameterWrapper extends MgtvParameterWrapper {
    private static final String ROLE_CODE = "role_code";
    private static final String ROLE_UUID = "role_uuid";

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        put(ROLE_CODE, AdapterUserPayManager.getInstance().getRoleCode());
        put(ROLE_UUID, AdapterUserPayManager.getInstance().getRoleUuid());
        return this;
    }
}
