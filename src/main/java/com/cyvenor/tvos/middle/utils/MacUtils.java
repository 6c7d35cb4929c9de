/*
 * Finds the device's Ethernet MAC address and returns it in uppercase with dash separators, with
 * an optional form that has no separators. On one platform it reads the first non-empty line of
 * the sysfs address file for eth0, falling back to wlan0. On other platforms it reads a system
 * property. Both forms are cached in static fields once non-empty.
 */
package com.cyvenor.tvos.middle.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MacUtils {
    private static String TAG = MacUtils.class.getSimpleName();
    /**
     * Caches for the dashed and undashed forms. An empty value means not yet found and causes a
     * fresh lookup.
     */
    private static String deviceLineMACAddress  = "";
    private static String deviceMACAddress  = "";

    /**
     * If eth0 yields nothing, wlan0 is tried, so the returned "Ethernet" MAC can be the wireless
     * one.
     */
    private static String getBoxMacAddress() {
        String macAddress = getBoxEthMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getBoxWlanMacAddress();
        }
        return macAddress;
    }
    private static String getBoxEthMacAddress() {
        String macAddress = "";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            try {
                // If the file cannot be opened, creating the BufferedReader below fails and the
                // general catch handles it, so the result stays "".
                fileReader = new FileReader("/sys/class/net/eth0/address");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bufferedReader = new BufferedReader(fileReader);
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(str)) {
                    Log.i(TAG, "MAC ETH:" +str);
                    // For example, "aa:bb:cc:dd:ee:ff" becomes "AA-BB-CC-DD-EE-FF", and later
                    // lines are ignored.
                    macAddress = str.replace(":", "-").toUpperCase();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }
    private static String getBoxWlanMacAddress() {
        String macAddress = "";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            try {
                fileReader = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bufferedReader = new BufferedReader(fileReader);
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(str)) {
                    Log.i(TAG, "MAC WLAN:" +str);
                    macAddress = str.replace(":", "-").toUpperCase();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * 获取 设备ETH MAC地址
     *
     * @return mac address
     */


    public static String getDeviceEthMac(Context context) {
        String ethmacAdress = "";
        // The platform test decides between reading sysfs files and reading the
        // "persist.sys.device.ethmac" property, which defaults to "".
        if (PlatformUtils.isNunaiBoxPlatform()) {
            ethmacAdress = getBoxMacAddress();
        } else {
            ethmacAdress = MiddleDeviceUtils.getSystemProp("persist.sys.device.ethmac", "");
        }

        // The property value is normalized the same way, so a colon-separated value also comes
        // back dashed and uppercase.
        if (!TextUtils.isEmpty(ethmacAdress)) {
            ethmacAdress = ethmacAdress.replace(":", "-").toUpperCase();
        }

        Log.d(TAG, "return getDeviceEthMac:" + ethmacAdress);

        return ethmacAdress;
    }

    /**
     * 获取 设备MAC地址, isWithline 为 true 时带 "-" 分隔, 否则去掉分隔符
     *
     * @return mac address, String
     */
    public static String getDeviceMACAddress(boolean isWithline, Context context) {
        // An empty lookup result is not cached, so every call retries until a MAC is found.
        if (isWithline) {
            if (TextUtils.isEmpty(deviceLineMACAddress)) {
                deviceLineMACAddress = getDeviceEthMac(context);
            }
            return deviceLineMACAddress;
        } else {
            if (TextUtils.isEmpty(deviceMACAddress)) {
                // The undashed path also refreshes the dashed cache, then strips the dashes, so
                // "AA-BB-CC-DD-EE-FF" becomes "AABBCCDDEEFF".
                deviceLineMACAddress = getDeviceEthMac(context);
                if (!TextUtils.isEmpty(deviceLineMACAddress)) {
                    deviceMACAddress = deviceLineMACAddress.replace("-", "");
                }
            }
            return deviceMACAddress;
        }
    }


}
