/*
 * Finds this device's network identity. localIP returns the first non-loopback IPv4 address across
 * all interfaces. getMacAddress reads the wired interface's MAC through loadFileAsString and falls
 * back to the Wi-Fi MAC, giving twelve uppercase hex digits without colons.
 */
package com.cyvenor.ipmsg.adb;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetLocalIP {
	/**
	 * Returns the first match in enumeration order, or null when no interface has one.
	 */
	public String localIP() throws SocketException {
		Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		while (en.hasMoreElements()) {
			NetworkInterface nif = en.nextElement();
			Enumeration<InetAddress> inet = nif.getInetAddresses();
			while (inet.hasMoreElements()) {
				InetAddress ip = inet.nextElement();
				if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
					return ip.getHostAddress().toString();
				}
			}
		}
		return null;
	}

	public String getMacAddress(Context context) {
		String macAddress;
		try {
			// The first 17 characters keep exactly "xx:xx:xx:xx:xx:xx" and drop the trailing
			// newline, so "00:11:22:aa:bb:cc\n" becomes "001122AABBCC".
			macAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().
					substring(0, 17).replace(":", "");
		} catch (IOException e) {
			// fall back to the Wi-Fi MAC address
			WifiManager wm = (WifiManager) context.getSystemService(Context
					.WIFI_SERVICE);
			// Only an IOException from reading the file, such as a missing eth0, leads here.
			WifiInfo info = wm==null?null:wm.getConnectionInfo();
			macAddress = info == null ? null : info.getMacAddress();
			if (macAddress != null) {
				macAddress = macAddress.toUpperCase().replace(":", "");
			}
			if (macAddress == null) {
				// Fixed value used when no Wi-Fi MAC can be obtained, so the method never returns
				// null.
				macAddress = "AABBCCDDEEFF";
			}
		}
		return macAddress;
	}

	/**
	 * Reads the whole file in 1024-char chunks and returns it unchanged, including any line
	 * breaks.
	 */
	public String loadFileAsString(String filePath) throws IOException {
		final int BUFLEN = 1024;
		BufferedReader in =
				new BufferedReader(new FileReader(filePath));
		StringBuffer fileData = new StringBuffer(1000);
		char[] buf = new char[BUFLEN];
		int numRead = 0;
		while ((numRead = in.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		in.close();
		return fileData.toString();
	}
}
