/*
 * Reads the chip manufacturer and the CPU type from the device object held by BaseInit. Each
 * returns an empty string when that object is absent or its value is null or empty, so neither
 * method ever returns null.
 */
package com.cyvenor.setting.provider;

import android.text.TextUtils;

import com.cyvenor.tvos.middle.utils.BaseInit;

public class ChipInfo {

    public static String getChipManufacture() {
        String result = "";
        if (BaseInit.getDevice() != null) {
            result = BaseInit.getDevice().getChipManufacture();
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        }

        return result;
    }

    public static String getCpuType() {
        String result = "";
        if (BaseInit.getDevice() != null) {
            result = BaseInit.getDevice().getCpuType();
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        }

        return result;
    }
}
