/*
 * Base request parameters for the HTTP calls in this package. combineParams starts from what
 * RequestParameter itself produces, then adds a fixed platform value and a fixed type value. It
 * also adds device, account and configuration values read at call time from ServerSideConfigs,
 * AdapterUserPayManager and SystemUtil, so ticket and uuid reflect the user state when the request
 * is built. Each subclass here calls super.combineParams() first and then puts its own keys.
 */
package com.cyvenor.tv.pianku.http.param;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;

public class CommonParams extends RequestParameter {

    private static final String KEY_SUPPORT = "_support";
    private static final String KEY_VERSION = "version";
    private static final String KEY_TICKET = "ticket";
    private static final String KEY_BUSS_ID = "buss_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_MAC_ID = "mac_id";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_NET_ID = "net_id";
    private static final String KEY_LICENSE = "license";
    private static final String KEY_TYPE = "type";
    /**
     * Protected, unlike the other keys, so subclasses can refer to the platform key.
     */
    protected static final String KEY_PLATFORM = "platform";

    private static final String VALUE_PLATFORM = "ott";
    private static final String VALUE_TYPE = "3";

    /**
     * Holds the result of the latest combineParams call; each call overwrites it.
     */
    private RequestParameter mParameter;

    public CommonParams() {
    }

    @Override
    public RequestParameter combineParams() {
        mParameter = super.combineParams();
        mParameter.put(KEY_PLATFORM, VALUE_PLATFORM);
        mParameter.put(KEY_SUPPORT, ServerSideConfigs.getSupport());
        mParameter.put(KEY_VERSION, ServerSideConfigs.getAppVerName());
        mParameter.put(KEY_TICKET, AdapterUserPayManager.getInstance().getTicket());
        mParameter.put(KEY_BUSS_ID, ServerSideConfigs.getBussId());
        mParameter.put(KEY_DEVICE_ID, ServerSideConfigs.getDeviceId());
        mParameter.put(KEY_MAC_ID, SystemUtil.getMac());
        mParameter.put(KEY_UUID, AdapterUserPayManager.getInstance().getUuid());
        mParameter.put(KEY_NET_ID, ServerSideConfigs.getNetId());
        mParameter.put(KEY_LICENSE, ServerSideConfigs.getLicense());
        mParameter.put(KEY_TYPE, VALUE_TYPE);
        return mParameter;
    }
}
