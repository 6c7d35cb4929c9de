/*
 * Looks up a network interface by name, eth0 or wlan0, and formats its hardware address as
 * lowercase, colon-separated hex; the Bluetooth address comes from the default adapter. Each
 * getter returns "" instead of null or an exception when the value cannot be read.
 */
package com.cyvenor.tv.base.core;

import android.bluetooth.BluetoothAdapter;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 通过系统接口读取各网卡的 MAC 地址，取不到时返回 ""
 */
public class MacAddressUtils {

    public static String getEthernetMac() {
        return getInterfaceMac("eth0");
    }

    public static String getWifiMac() {
        return getInterfaceMac("wlan0");
    }

    public static String getBluetoothMac() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A missing adapter or a null address becomes "", and any exception thrown is caught
            // below.
            return adapter == null ? "" : StringUtils.nullToEmpty(adapter.getAddress());
        } catch (Exception e) {
            return "";
        }
    }

    private static String getInterfaceMac(String name) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and only the first matching interface is used.
                if (!name.equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // An interface without a readable address ends the search with "" instead of
                    // trying the other interfaces.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints a byte as its unsigned value in two digits; for example, a byte
                    // of -1 gives "ff" and 10 gives "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
