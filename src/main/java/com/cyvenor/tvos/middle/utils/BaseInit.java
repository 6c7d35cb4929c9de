/*
 * Reads a JSON device config from a fixed system file once into static state, then finds and
 * caches the entry whose model equals the hardware name. init must run first, otherwise getDevice
 * finds no bean and returns null. A read or parse failure leaves mDeviceBean null instead of
 * throwing. Only a successful match is cached, so a miss is looked up again on the next call.
 */
package com.cyvenor.tvos.middle.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tvos.middle.bean.DevicesBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class BaseInit {

    private static final String TAG = BaseInit.class.getSimpleName();

    private static final String CONFIG_URL = "/system/pmservice/nunai_device_config.json";

    /**
     * Parsed config. It stays null when init was not called or when the file is missing, empty, or
     * cannot be parsed.
     */
    private static DevicesBean mDeviceBean;
    /**
     * Matched entry. Once it is set, getDevice returns it without reading the hardware name or the
     * config again.
     */
    private static DevicesBean.Mgtv.Devices device;

    public static void init(Context context) {
        String jsonStr = initConfigDeviceData(CONFIG_URL);
        // An empty read skips parsing, so mDeviceBean keeps whatever value it had before.
        if (!TextUtils.isEmpty(jsonStr)) {
            mDeviceBean = json2DevicesBean(jsonStr);
        }
    }

    public static DevicesBean.Mgtv.Devices getDevice() {
        if (device != null) {
            return device;
        }
        String hw = MiddleDeviceUtils.getHwName();
        Log.i("BaseInit", "hw: " + hw);
        // If the hardware name is null or empty, the result is null, because the cached value was
        // already found to be null.
        if (TextUtils.isEmpty(hw)) {
            return device;
        }
        if (mDeviceBean != null) {
            DevicesBean.Mgtv mgtv = mDeviceBean.getMgtv();
            if (mgtv != null) {
                List<DevicesBean.Mgtv.Devices> devices = mgtv.getDevices();
                if (devices != null && devices.size() > 0) {
                    // Cache the first configured device whose model matches the hardware name
                    for (DevicesBean.Mgtv.Devices item : devices) {
                        // The match is an exact, case-sensitive equals, and a null model never
                        // matches. For example, hw "A1" with models ["A2","A1","A1"] caches the
                        // second entry and never reaches the third.
                        if (hw.equals(item.getModel())) {
                            device = item;
                            Log.i("BaseInit", "device: " + device);
                            return device;
                        }
                    }
                }
            }
        }
        // No match, or no usable config, returns null without caching, so the next call repeats
        // the whole lookup.
        return device;
    }

    private static String initConfigDeviceData(String strUrl) {
        StringBuilder sb = new StringBuilder();
        File file = new File(CONFIG_URL);
        // A missing file gives "", and init then skips parsing.
        if (!file.exists()) {
            Log.w(TAG, "This File not exists:" + CONFIG_URL);
            return "";
        }

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(strUrl);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            br = new BufferedReader(fr);
            String line;
            // Lines are joined with no separator and blank lines are dropped. For example, the
            // lines `{"a":` and `1}` become `{"a":1}`, which is still valid JSON because JSON
            // ignores whitespace between tokens.
            while ((line = br.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while reading clears the buffer, so the method returns "" and no
            // partial JSON is returned.
            sb.delete(0, sb.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close also clears the buffer, which discards content that was already
                // read in full.
                sb.delete(0, sb.length());
            }
        }
        return sb.toString();
    }

    /**
     * Any parse exception is caught and logged, and null is returned, which leaves mDeviceBean
     * null.
     */
    private static DevicesBean json2DevicesBean(String jsonStr) {
        DevicesBean devicesBean = null;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                devicesBean = JSON.parseObject(jsonStr, DevicesBean.class);
                if (devicesBean != null) {
                    Log.i("BaseInit", "devicesBean: " + devicesBean.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseInit", "devicesBean: " + e.getMessage());
        }
        return devicesBean;
    }
}
