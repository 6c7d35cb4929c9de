/*
 * Device info fetcher that asks the platform DeviceInfoManager first for the model, MAC address,
 * OS version, policy number, brand, channel code and DHT flag. Each lookup catches any exception
 * and, when the answer is empty, falls back to the base class or to a fixed default. The base
 * getDashedMacAddress, getCompactMacAddress and getDeviceId call getModel and getMacAddress
 * virtually, so they pick up these values. The back-garden flag comes from the app config when it
 * has the key, and otherwise from a system property.
 */
package com.cyvenor.tv.base.core.device;

import android.content.Context;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tvos.middle.databiz.DeviceInfoManager;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

public class ManagerDeviceInfoFetcher extends DeviceInfoFetcher {

    @Override
    public String getModel() {
        String deviceModel = "";
        try {
            deviceModel = DeviceInfoManager.getInstance(AppContext.getContext()).getDeviceModel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StringUtils.isEmpty(deviceModel) ? super.getModel() : deviceModel;
    }

    /**
     * Dashes in the platform answer are turned into colons and the result is upper-cased, so
     * 'aa-bb-cc-dd-ee-ff' becomes 'AA:BB:CC:DD:EE:FF'. An empty or all-zero answer falls back to
     * the base five-source lookup.
     */
    @Override
    public String getMacAddress() {
        String macAddress = "";
        try {
            macAddress = DeviceInfoManager.getInstance(AppContext.getContext()).getDeviceMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(macAddress) && !macAddress.equals("00:00:00:00:00:00")) {
                macAddress = macAddress.replace("-", ":");
                macAddress = macAddress.toUpperCase(Locale.getDefault()).trim();
        } else {
            macAddress = super.getMacAddress();
        }
        return macAddress;
    }

    @Override public String getOsVersion(Context context) {
        String version = "";
        try {
            version = DeviceInfoManager.getInstance(context).getOSVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StringUtils.isEmpty(version) ? super.getOsVersion(context) : version;
    }

    /**
     * Falls back to '395', unlike the base class's '200'.
     */
    @Override public String getPolicyNumber(Context context) {
        String version = "";
        try {
            version = DeviceInfoManager.getInstance(context).getDevicePolicyNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StringUtils.isEmpty(version) ? "395" : version;
    }

    @Override public String getBrand(Context context) {
        String brand = "";
        try {
            brand = DeviceInfoManager.getInstance(context).getDeviceBrand();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StringUtils.isEmpty(brand) ? super.getBrand(context) : brand;
    }

    /**
     * This method is not in the base class, so callers must hold this subclass type; it defaults
     * to 'COMMON' when the platform gives nothing.
     */
    public String getChannelCode(Context context) {
        String code = "";
        try {
            code = DeviceInfoManager.getInstance(context).getDeviceChannelCode(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StringUtils.isEmpty(code) ? "COMMON" : code;
    }

    @Override
    public Boolean isDhtPlatform(Context context) {
        boolean isDht = false;
        try {
            isDht = DeviceInfoManager.getInstance(context).isDhtPlatform();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDht;
    }

    /**
     * If the mgtv config declares the key, its value decides, and only the exact string '1' gives
     * '1'. Otherwise the system property of the same name is read by reflection on the hidden
     * android.os.SystemProperties.get(String). The method returns null when that reflection fails.
     */
    @Override
    public String getBackGardenFlag() {
        final Map<?, ?> configMap = ConfigUtils.getConfigMap(MGTV_BASE_CONFIG_FILENAME);
        String flag = null;
        if (configMap != null && configMap.containsKey(NUNAIOS_BACK_GARDEN)) {
            flag = isBackGardenEnabled() ? "1" : "0";
        } else {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                flag = (String) get.invoke(c, NUNAIOS_BACK_GARDEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Reads the key from the mgtv config with '0' as the default; only '1' counts as enabled.
     */
    public static boolean isBackGardenEnabled() {
        return "1".equals(ConfigUtils.getString(MGTV_BASE_CONFIG_FILENAME, NUNAIOS_BACK_GARDEN, "0"));
    }
}
