/*
 * Fills the common request parameters used by the wrapper requests: device identity, app version,
 * business IDs, hardware and OS info, user uuid and ticket, channel, time zone, ROM and SDK level.
 * combineParams first lets the parent add its own entries and then adds these. Device ID and
 * version prefer server-side config and fall back to values read from the device or the package.
 * Every value is read anew on each call, and the same object is returned for chaining.
 */
package com.cyvenor.tv.lib.network.wapper;

import android.content.Context;

import com.cyvenor.tv.adapter.config.AdapterUtils;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.setting.config.BackGardenManager;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 请求参数包装
 */
public class MgtvParameterWrapper extends RequestParameter {

    /**
     * These are the key strings the server receives; SUPPORT keeps its leading underscore.
     */
    private static final String MAC_ID = "mac_id";
    private static final String NET_ID = "net_id";
    private static final String DEVICE_ID = "device_id";
    private static final String VERSION = "version";
    private static final String BUSINESS_ID = "business_id";
    private static final String BUSS_ID = "buss_id";
    private static final String MF = "mf";
    private static final String MOD = "mod";
    private static final String OS_VERSION = "os_ver";
    private static final String SUPPORT = "_support";
    private static final String PRE = "pre";
    private static final String UUID = "uuid";
    private static final String PLATFORM = "platform";
    private static final String LICENSE = "license";
    private static final String TICKET = "ticket";
    private static final String APP_TYPE = "app_type";
    private static final String CHANNEL_CODE = "channel_code";
    private static final String MODEL_CODE = "model_code";
    private static final String ROM_VERSION = "rom_version";
    private static final String TIME_ZONE = "time_zone";
    private static final String TPYE = "type";
    private static final String ABT = "abt";
    private static final String ANDROID_SDK_VERSION = "android_sdk_ver";

    /**
     * Only this build flavor adds the type parameter, with the value HXTYPE, which is 14.
     */
    private static final String FLAVOR_HX = "HX";
    private static final int HXTYPE = 14;

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        // Used only for the ROM version lookup further down.
        Context context = AppContext.getContext();

        put(MAC_ID, SystemUtil.getMac());
        put(NET_ID, ServerSideConfigs.getNetId());
        // An empty server-side device ID falls back to the one read from the device.
        if (!StringUtils.isStringEmpty(ServerSideConfigs.getDeviceId())) {
            put(DEVICE_ID, ServerSideConfigs.getDeviceId());
        } else {
            put(DEVICE_ID, SystemUtil.getDeviceId());
        }
        // An empty server-side version name falls back to the package's version name from
        // AppUtils.
        if (!StringUtils.isStringEmpty(ServerSideConfigs.getAppVerName())) {
            put(VERSION, ServerSideConfigs.getAppVerName());
        } else {
            put(VERSION, AppUtils.getVersionName(AppContext.getContext(), true));
        }
        put(BUSINESS_ID, ServerSideConfigs.getBusinessId());
        put(BUSS_ID, ServerSideConfigs.getBussId());

        /*************** 基础信息 **************/
        put(MF, SystemUtil.getManufacturer());
        put(MOD, SystemUtil.getModel());
        put(OS_VERSION, SystemUtil.getOsVersion());
        put(SUPPORT, ServerSideConfigs.getSupport());
        put(PRE, BackGardenManager.getInstance().getPreMode());
        put(UUID, AdapterUserPayManager.getInstance().getUuid());
        put(PLATFORM, ServerSideConfigs.getPlatform());
        put(LICENSE, ServerSideConfigs.getLicense());
        put(TICKET, AdapterUserPayManager.getInstance().getTicket());
        put(APP_TYPE, AdapterUtils.getAppType());
        // Upper-cased with the root locale. A null channel name throws here.
        put(CHANNEL_CODE, ServerSideConfigs.getChannelName().toUpperCase(Locale.ROOT));
        // The daylight flag is false, so the short standard-time name is sent all year.
        put(TIME_ZONE, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        put(MODEL_CODE, SystemUtil.getModel());
        put(ROM_VERSION, SystemUtil.getRomVersion(context));
        put(ABT, ServerSideConfigs.getAbt());
        put(ANDROID_SDK_VERSION, SystemUtil.getAndroidSdkVersion());
        // Other flavors leave the type key out entirely.
        if (FLAVOR_HX.equals(AppUtils.getFlavor())) {
            put(TPYE, HXTYPE);
        }

        // Returns itself so the caller can chain on the combined parameters.
        return this;
    }
}
