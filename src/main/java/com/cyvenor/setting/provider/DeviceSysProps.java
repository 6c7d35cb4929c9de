/*
 * Static helpers for MGTVDeviceInfoProvider that read Android system properties through
 * MiddleDeviceUtils.getSystemProp, each with a fallback default. A further helper looks up the
 * device's company in the local device resource. The NewDeviceInfo used for that lookup is kept in
 * a static field, so the model is resolved and the resource loaded only until a non-null object
 * has been obtained.
 */
package com.cyvenor.setting.provider;

import android.content.Context;
import android.util.Log;

import com.cyvenor.tvos.middle.databiz.DeviceInfoProviderHelp;
import com.cyvenor.tvos.middle.deviceinfo.LocalDeviceResource;
import com.cyvenor.tvos.middle.deviceinfo.NewDeviceInfo;
import com.cyvenor.tvos.middle.utils.MiddleDeviceUtils;

class DeviceSysProps {
    private static final String logTag = DeviceSysProps.class.getSimpleName();
    private static NewDeviceInfo cachedDeviceInfo;

    public static String getDeviceLine() {
        // Falls back to "dev" when the property is unset, so this result is never empty unless the
        // property itself holds an empty value.
        return MiddleDeviceUtils.getSystemProp("ro.device.line", "dev");
    }

    public static String getNunaiOsVersion() {
        return MiddleDeviceUtils.getSystemProp("ro.mgtv.nunaios.version", "");
    }

    public static String getBuildDateUtc() {
        // This first read is used only for the debug log; the value returned comes from a second
        // read of the same property.
        String currentVersion = MiddleDeviceUtils.getSystemProp("ro.build.date.utc", "");
        Log.d(logTag, "currentVersion:" + currentVersion);
        return MiddleDeviceUtils.getSystemProp("ro.build.date.utc", "");
    }

    public static String getDeviceCompany(Context context) {

        String cache = "";
        // If the resource yields null, the lookup runs again on the next call and this call
        // returns an empty string.
        if (cachedDeviceInfo == null) {
            String deviceName = DeviceInfoProviderHelp.getDeviceModel(context);
            cachedDeviceInfo = LocalDeviceResource.getDeviceResourceInstance(context, deviceName).getDeviceInfoObj();
        }

        if (cachedDeviceInfo != null) {
            cache = cachedDeviceInfo.getCompany();
        }

        return cache;
    }

}
