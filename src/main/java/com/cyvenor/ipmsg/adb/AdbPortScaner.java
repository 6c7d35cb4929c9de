package com.cyvenor.ipmsg.adb;

import android.os.Handler;

import com.cyvenor.ipmsg.CoreService;
import com.cyvenor.ipmsg.data.RemoteDevice;
import com.cyvenor.ipmsg.utils.Utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在本机所在网段（Wi-Fi地址的前三段）中查找开放adb端口的设备，每找到一台即发
 * SEARCH_IP_DONE。
 */
public class AdbPortScaner {
	private static final int CONNECT_TIMEOUT = 300;
	private ExecutorService pool;

	public void scan(final Handler handler) {
		if (pool != null) {
			pool.shutdownNow();
		}
		pool = Executors.newFixedThreadPool(16);
		String localIp = Utils.getWifiIp();
		String prefix = localIp.substring(0, localIp.lastIndexOf('.') + 1);
		for (int i = 1; i < 255; i++) {
			final String ip = prefix + i;
			if (ip.equals(localIp)) {
				continue;
			}
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try (Socket socket = new Socket()) {
						socket.connect(new InetSocketAddress(ip, AdbUtils.ADB_PORT), CONNECT_TIMEOUT);
						handler.obtainMessage(CoreService.DeviceCallbackHandler.SEARCH_IP_DONE,
								new RemoteDevice(ip, ip, AdbUtils.ADB_PORT, 0)).sendToTarget();
					} catch (Exception e) {
						// 端口未开放
					}
				}
			});
		}
		pool.shutdown();
	}
}
