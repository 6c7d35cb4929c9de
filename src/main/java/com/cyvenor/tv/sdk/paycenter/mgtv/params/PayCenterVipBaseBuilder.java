/*
 * Base for the VIP builders: on construction it fills the map with the user's ticket and uuid,
 * local IP, app version, device model and OS details, a MAC and a timestamp. Running after the
 * seed copy, these override seeded values, and subclass setters called later override these.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.TimeUtil;

import java.util.HashMap;

/**
 * PayCenterVipBaseBuilder
 */
public class PayCenterVipBaseBuilder extends PayCenterBaseBuilder {

    public PayCenterVipBaseBuilder(HashMap<String, String> requestParams) {
        super(requestParams);
        setBaseParams();
    }

    private void setBaseParams() {
        mRequestParams.put(KEY_TICKET, AdapterUserPayManager.getInstance().getTicket());
        mRequestParams.put(KEY_UUID, AdapterUserPayManager.getInstance().getUuid());
        mRequestParams.put(KEY_IP, NetworkUtils.getLocalIpAddress());
        mRequestParams.put(KEY_VERSION, ServerSideConfigs.getAppVerName());
        mRequestParams.put(KEY_INVOKER, VALUE_OTT);
        // The os key gets the device model here, with the platform name going to os_type instead.
        mRequestParams.put(KEY_OS, SystemUtil.getModel());
        mRequestParams.put(KEY_OS_TYPE, VALUE_OS);
        mRequestParams.put(KEY_OS_VERSION, SystemUtil.getOsVersion());
        String mac = SystemUtil.getMac();
        // An empty MAC is replaced by VALUE_DEFAULT_MAC, so the request still carries a non-empty
        // mac.
        if (StringUtils.isStringEmpty(mac)) {
            mac = VALUE_DEFAULT_MAC;
        }
        mRequestParams.put(KEY_MAC, mac);
        mRequestParams.put(KEY_T, "" + TimeUtil.now());
    }
}
