/*
 * Adds the device, user, license, platform, network, version and ticket values that every history
 * request shares. Each subclass puts its own keys first and then calls this combineParams, which
 * passes the map on to RequestParameter.
 */
package com.cyvenor.tv.sdk.history.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;

public abstract class CommonParams extends RequestParameter {
    @Override
    public RequestParameter combineParams() {
        put("device_id", SystemUtil.getDeviceId());
        put("uid", AdapterUserPayManager.getInstance().getUuid());
        put("license", ServerSideConfigs.getLicense());
        put("buss_id", ServerSideConfigs.getBussId());
        put("platform", ServerSideConfigs.getPlatform());
        // Both platform and type carry the same platform value.
        put("type", ServerSideConfigs.getPlatform());
        put("_support", ServerSideConfigs.getSupport());
        put("net_id", ServerSideConfigs.getNetId());
        put("mac_id", SystemUtil.getMac());
        put("version", ServerSideConfigs.getAppVerName());
        put("ticket", AdapterUserPayManager.getInstance().getTicket());
        // from is a fixed 4 on every request and is not read from config.
        put("from", 4);
        return super.combineParams();
    }
}
