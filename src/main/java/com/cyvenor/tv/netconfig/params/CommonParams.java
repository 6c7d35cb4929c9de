/*
 * Builds the common query parameters for the system config request: app type, OS version, P2P SDK
 * version, app version name, session id, device model, MAC address and network type name. It
 * extends RequestParameter directly, so only the keys put here are sent.
 */
package com.cyvenor.tv.netconfig.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.coreplayer.p2p.P2pManager;

/**
 * 实现功能:公共请求参数
 */

public class CommonParams extends RequestParameter {

    private static final String APP = "app";
    private static final String SYS_VER = "sysver";
    private static final String SDK_VER = "sdkver";
    private static final String VERSION = "version";
    private static final String GUID = "guid";
    private static final String MODEL = "model";
    private static final String MAC = "mac";
    private static final String WS = "ws";
    private static final String PT = "pt";

    @Override
    public RequestParameter combineParams() {
        put(APP, ServerSideConfigs.getAppType());
        put(SYS_VER, SystemUtil.getOsVersion());
        put(SDK_VER, P2pManager.getInstance().getSdkVersion());
        put(VERSION, ServerSideConfigs.getAppVerName());
        // The guid key carries the session id from ServerSideConfigs.
        put(GUID, ServerSideConfigs.getSessionId());
        put(MODEL, SystemUtil.getModel());
        put(MAC, SystemUtil.getMac());
        // The network type name is read from the application context at the time the parameters
        // are built.
        put(WS, NetworkUtils.getNetworkTypeName(AppContext.getContext()));
        return this;
    }
}
