package com.cyvenor.ipmsg.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;

/**
 * Wi-Fi地址与缓存目录。
 */
public class Utils {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	private static WifiInfo getWifiInfo() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public static String getWifiIp() {
		WifiInfo info = getWifiInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** 路由器的MAC，用作上次连接地址的键 */
	public static String getWifiMac() {
		WifiInfo info = getWifiInfo();
		return info == null ? "" : String.valueOf(info.getBSSID());
	}

	public static boolean isExternalDirAccessable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null;
	}

	public static String getExternalCacheDir() {
		return context.getExternalCacheDir().getAbsolutePath();
	}
}
