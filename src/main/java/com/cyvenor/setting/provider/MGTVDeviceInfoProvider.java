/*
 * Concrete device-info provider that implements the eight getters AbstractContentProvider.call
 * dispatches to, drawing on DeviceSysProps, ChipInfo, MacUtils and MiddleDeviceUtils. Brand, chip,
 * model, OS line and ROM version are kept in static strings after the first non-empty result, so
 * an empty result is fetched again on the next request. The MAC address and build UTC are read
 * fresh on every call.
 */
package com.cyvenor.setting.provider;

import android.text.TextUtils;

import com.cyvenor.tvos.middle.utils.MacUtils;
import com.cyvenor.tvos.middle.utils.MiddleDeviceUtils;

public class MGTVDeviceInfoProvider extends AbstractContentProvider {

    private static String brandCache = "";
    private static String lastMac = "";
    private static String chipManufactureCache = "";
    private static String chipModelCache = "";
    private static String deviceModelCache = "";
    private static String osRomVersionCache = "";
    private static String osLineCache = "";

    public MGTVDeviceInfoProvider() {
    }

    @Override
    public String getDeviceBrand() {
        if(!TextUtils.isEmpty(brandCache)){
            return brandCache;
        }
        brandCache = DeviceSysProps.getDeviceCompany(getContext());
        return brandCache;
    }

    @Override
    public String getDeviceMac() {
        // The MAC is read again on every call; lastMac is overwritten each time and never returned
        // from cache.
        lastMac = MacUtils.getDeviceEthMac(getContext());
        return lastMac;
    }

    @Override
    public String getChipManufacture() {
        if(!TextUtils.isEmpty(chipManufactureCache)){
            return chipManufactureCache;
        }
        chipManufactureCache = ChipInfo.getChipManufacture();
        return chipManufactureCache;
    }

    @Override
    public String getChipModel() {
        if(!TextUtils.isEmpty(chipModelCache)){
            return chipModelCache;
        }
        chipModelCache = ChipInfo.getCpuType();
        return chipModelCache;
    }

    @Override
    public String getDeviceModel() {
        // "default" is treated as unresolved, so getHwName is asked again until it returns some
        // other non-empty name.
        if(!TextUtils.isEmpty(deviceModelCache) && !"default".equals(deviceModelCache)){
            return deviceModelCache;
        }

        deviceModelCache = MiddleDeviceUtils.getHwName();

        return deviceModelCache;
    }

    @Override
    public String getDeviceUtc() {
        return DeviceSysProps.getBuildDateUtc();
    }

    @Override
    public String getOsLine() {
        if(!TextUtils.isEmpty(osLineCache)){
            return osLineCache;
        }
        // DeviceSysProps supplies "dev" when the property is unset, so this is normally cached
        // after the first call.
        osLineCache = DeviceSysProps.getDeviceLine();
        return osLineCache;
    }

    @Override
    public String getOsRomVersion() {
        if(!TextUtils.isEmpty(osRomVersionCache)){
            return osRomVersionCache;
        }
        osRomVersionCache = DeviceSysProps.getNunaiOsVersion();
        return osRomVersionCache;
    }
}
