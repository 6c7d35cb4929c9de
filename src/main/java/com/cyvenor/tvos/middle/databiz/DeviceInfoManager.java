/*
 * A process-wide singleton that answers device queries from three sources. Identity and version
 * getters pass the stored application context to DeviceInfoProviderHelp. Jump type and channel
 * code look up the local model config by the provider's model name. The platform flag reads a
 * system property. Jumps build an adapter per call from DeviceAdapterFactory. getInstance must run
 * before any getter, because it is the only place the stored context is set.
 */
package com.cyvenor.tvos.middle.databiz;

import android.content.Context;

import com.cyvenor.tvos.middle.api.IDeviceInfoManager;
import com.cyvenor.tvos.middle.deviceadapter.DeviceAdapterFactory;
import com.cyvenor.tvos.middle.deviceinfo.LocalDeviceResource;
import com.cyvenor.tvos.middle.utils.MiddleDeviceUtils;

/**
 * 设备信息：系统 provider（{@link DeviceInfoProviderHelp}）、本地机型配置与系统属性；
 * 跳转交给按设备选出的 adapter（{@link DeviceAdapterFactory}）。
 */
public class DeviceInfoManager implements IDeviceInfoManager {

    private static final String PROP_DHT_PLATFORM = "ro.mgtv.device.dht";

    /**
     * volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile DeviceInfoManager instance;

    private Context context;

    private DeviceInfoManager() {
    }

    /**
     * Every call takes the caller's context, so the manager always talks to the running
     * application.
     */
    public static DeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                if (instance == null) {
                    instance = new DeviceInfoManager();
                }
            }
        }
        // Replaced on every call, outside the lock. The application context is stored so the
        // singleton does not keep an activity alive, and a null argument throws here.
        instance.context = context.getApplicationContext();
        return instance;
    }

    @Override
    public String getDeviceBrand() {
        return DeviceInfoProviderHelp.getDeviceBrand(context);
    }

    @Override
    public String getDeviceModel() {
        return DeviceInfoProviderHelp.getDeviceModel(context);
    }

    @Override
    public String getChipModel() {
        return DeviceInfoProviderHelp.getDeviceChipModel(context);
    }

    @Override
    public String getDeviceMacAddress() {
        return DeviceInfoProviderHelp.getDeviceMac(context);
    }

    @Override
    public String getOSVersion() {
        return DeviceInfoProviderHelp.getDeviceOsVersion(context);
    }

    @Override
    public String getDeviceVersion() {
        // Returns the same provider value as getOSVersion, so the two methods always agree.
        return DeviceInfoProviderHelp.getDeviceOsVersion(context);
    }

    @Override
    public String getOSROMVersionLine() {
        return DeviceInfoProviderHelp.getDeviceOsLine(context);
    }

    @Override
    public String getDevicePolicyNumber() {
        return DeviceInfoProviderHelp.getDevicePolicyNumber(context);
    }

    @Override
    public String getDeviceJumpType(Context context) {
        // Uses the context argument, not the stored one. Each call re-reads the asset, and an
        // unconfigured model yields the empty NewDeviceInfo's default jump type.
        return LocalDeviceResource.getDeviceResourceInstance(context, getDeviceModel()).getDeviceInfoObj()
                .getJump_type();
    }

    @Override
    public String getDeviceChannelCode(Context context) {
        // Follows the same lookup path as getDeviceJumpType but reads the company field.
        return LocalDeviceResource.getDeviceResourceInstance(context, getDeviceModel()).getDeviceInfoObj()
                .getCompany();
    }

    @Override
    public boolean isDhtPlatform() {
        // The property defaults to "0", and only the exact text "1" gives true; values such as
        // "true" or " 1" give false.
        return "1".equals(MiddleDeviceUtils.getSystemProp(PROP_DHT_PLATFORM, "0"));
    }

    @Override
    public boolean jumptoTargetApp(DeviceJumpEnum targetPage) {
        // A new adapter is created for each jump, using the stored application context.
        return DeviceAdapterFactory.createDeviceAdapter(context).jumptoTargetApp(targetPage);
    }
}
