/*
 * Reads Android system properties through reflection and builds device identity strings from them.
 * getSystemProp is the shared accessor: getHwName and isHasNunaiVersionCodeProp go through it, and
 * PlatformUtils relies on it as well. getDeviceID concatenates Build fields, total memory and disk
 * sizes and a MAC address, then passes the text through HelpUtils.encryptSHA. The one-argument
 * form keeps that result in a static field.
 */
package com.cyvenor.tvos.middle.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class MiddleDeviceUtils {

    /**
     * Cache for getDeviceID(Context). It is recomputed only while null or empty and is reused
     * after that, so later changes to memory, disk size or MAC are not reflected.
     */
    private static String deviceID;
    private static final String TAG = MiddleDeviceUtils.class.getSimpleName();

    public static final String RO_DEVICE_HW = "ro.device.hw";

    public static final String RO_PRODUCT_MODEL = "ro.product.model";

    public static final String RO_PRODUCT_NAME = "ro.product.name";

    public static final String RO_BUILD_PRODUCT = "ro.build.product";

    /**
     * On success this returns what SystemProperties.get gave for the key with prefect as its
     * fallback. If the reflective call throws, prefect comes back unchanged: an Exception has its
     * stack trace printed first, and any other Throwable is swallowed without output.
     */
    public static String getSystemProp(String prop, String prefect) {
        String value = prefect;
        try {
            value = (String) ReflectionUtil.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Object[]{prop, prefect});
            Log.i(TAG, "get property," + prop + " = " + value);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            return value;
        }
        return value;
    }

    public static String getDeviceID(Context context) {
        if (TextUtils.isEmpty(deviceID)) {
            // The order of appended values is part of the ID, so reordering or adding a field
            // changes every device's result.
            StringBuilder sb = new StringBuilder();

            // Add android.os.Build properties (models related)
            sb.append(Build.PRODUCT).append(Build.DEVICE).append(Build.BOARD).append(Build.CPU_ABI).append(Build.MODEL)
                    .append(Build.SERIAL);

            // Add memory size and disk area size and mac address.
            sb.append(HelpUtils.getTotalMemorySize(context));
            sb.append(HelpUtils.getTotalDiskSize());
            sb.append(MacUtils.getDeviceMACAddress(false, context));

            deviceID = HelpUtils.encryptSHA(sb.toString());
        }

        return deviceID;
    }

    /**
     * Takes the same inputs as getDeviceID(Context) but uses the caller's MAC and skips the cache,
     * so each call recomputes the value.
     */
    public static String getDeviceID(Context context, String macAddress) {
        StringBuilder sb = new StringBuilder();

        // Add android.os.Build properties (models related)
        sb.append(Build.PRODUCT).append(Build.DEVICE).append(Build.BOARD).append(Build.CPU_ABI).append(Build.MODEL)
                .append(Build.SERIAL);

        sb.append(HelpUtils.getTotalMemorySize(context));
        sb.append(HelpUtils.getTotalDiskSize());
        sb.append(macAddress);

        return HelpUtils.encryptSHA(sb.toString());
    }

    public static String getMgtvAppVersionName(Context context, String pkgName, boolean appendPkgName) {
        return HelpUtils.getMgtvAppVersionName_(context, pkgName, appendPkgName);
    }

    public static String getMgtvOSBusinessVersion(Context context) {
        return HelpUtils.getMgtvOSBusinessVersion_(context);
    }

    /**
     * Judge the platform is equipped with Nunai version code property.
     *
     * @return Is this platform equipped with Nunai version code property.
     */
    public static boolean isHasNunaiVersionCodeProp() {
        // A missing property yields the "" fallback, so only a present, non-empty value gives
        // true.
        return !TextUtils.isEmpty(getSystemProp("ro.mgtv.nunaios.version", ""));
    }

    /**
     * Get the hardware name from the system properties.
     *
     * @return the hardware name, or an empty string if none is found
     */
    public static String getHwName() {
        String deviceHw = "";
        if (PlatformUtils.isSkyWorthPlatform()) {
            // SkyWorth: barcode prefix plus sky type
            String scanCode = getSystemProp("third.get.barcode", "");
            if (!TextUtils.isEmpty(scanCode)) {
                // Takes the first two barcode characters, so barcode "AB123" with sky type "X"
                // gives "ABX". An empty barcode leaves the result "".
                String prefixCode = scanCode.substring(0, 2);
                deviceHw = prefixCode + getSystemProp("ro.build.skytype", "");
            }
        } else {
            // Fall back through the hardware, model, name and product properties
            deviceHw = MiddleDeviceUtils.getSystemProp(MiddleDeviceUtils.RO_DEVICE_HW, "");
            // Each later property is read only when every earlier one came back empty, so
            // ro.device.hw takes priority over model, then name, then product.
            if (TextUtils.isEmpty(deviceHw)) {
                deviceHw = MiddleDeviceUtils.getSystemProp(MiddleDeviceUtils.RO_PRODUCT_MODEL, "");
            }
            if (TextUtils.isEmpty(deviceHw)) {
                deviceHw = MiddleDeviceUtils.getSystemProp(MiddleDeviceUtils.RO_PRODUCT_NAME, "");
            }
            if (TextUtils.isEmpty(deviceHw)) {
                deviceHw = MiddleDeviceUtils.getSystemProp(MiddleDeviceUtils.RO_BUILD_PRODUCT, "");
            }
        }
        return deviceHw;
    }
}
