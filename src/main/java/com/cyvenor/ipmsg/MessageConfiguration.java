package com.cyvenor.ipmsg;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.cyvenor.ipmsg.data.RemoteDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IP消息通信模块：在IpMessageConst.PORT上收发UDP消息，接收由HandMsgThread处理，结果交给
 * CoreService的Handler。发送都在taskExecutor上进行。
 */
public class MessageConfiguration {
	private static final String TAG = "MessageConfiguration";

	DatagramSocket udpSocket;
	ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
	Handler updateHandler;
	private int packetNo;

	public MessageConfiguration() {
		try {
			udpSocket = new DatagramSocket(null);
			udpSocket.setReuseAddress(true);
			udpSocket.setBroadcast(true);
			udpSocket.bind(new InetSocketAddress(IpMessageConst.PORT));
			new HandMsgThread(this).start();
		} catch (IOException e) {
			Log.e(TAG, "UDP socket failed", e);
		}
	}

	public void setUpdateHandler(Handler handler) {
		updateHandler = handler;
	}

	/** 上线广播 */
	public void sendOnlineNotify() {
		try {
			send(IpMessageConst.IPMSG_BR_ENTRY, "", InetAddress.getByName(IpMessageConst.getBroadcastAddress()), IpMessageConst.PORT);
		} catch (IOException e) {
			Log.e(TAG, "sendOnlineNotify failed", e);
		}
	}

	public void sendConnectReq(String address) {
		try {
			send(IpMessageConst.IPMSG_CONNECT, "", InetAddress.getByName(address), IpMessageConst.PORT);
		} catch (IOException e) {
			Log.e(TAG, "sendConnectReq failed", e);
		}
	}

	public void sendNormalMsg(String msg, RemoteDevice device) {
		if (device == null) {
			return;
		}
		try {
			send(IpMessageConst.IPMSG_SENDMSG, msg, InetAddress.getByName(device.getAddress()), device.getPort());
		} catch (IOException e) {
			Log.e(TAG, "sendNormalMsg failed", e);
		}
	}

	public void sendCommandWithoutMsg(int commandNo, InetAddress address, int port) {
		send(commandNo, "", address, port);
	}

	private void send(int commandNo, String msg, final InetAddress address, final int port) {
		String text = new IpMessageProtocol(String.valueOf(++packetNo), Build.MODEL, commandNo, msg).getProtocolString();
		final byte[] data = text.getBytes(StandardCharsets.UTF_8);
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					udpSocket.send(new DatagramPacket(data, data.length, address, port));
				} catch (Exception e) {
					Log.e(TAG, "send failed", e);
				}
			}
		});
	}

	public void addDevice(RemoteDevice device) {
		notifyHandler(CoreService.DeviceCallbackHandler.SEARCH_IP_DONE, device);
	}

	public void delDeviceByIp(String ip) {
		notifyHandler(CoreService.DeviceCallbackHandler.DEL_DEVICE, ip);
	}

	public void notifyConnectSucess(RemoteDevice device) {
		notifyHandler(CoreService.DeviceCallbackHandler.CONNECT_SUCCESS, device);
	}

	public void sendDeviceOnlineNofity(String ip) {
		notifyHandler(CoreService.DeviceCallbackHandler.NOTIFY_ONLINE, ip);
	}

	void notifyHandler(int what, Object obj) {
		if (updateHandler != null) {
			updateHandler.obtainMessage(what, obj).sendToTarget();
		}
	}

	public void shutDown() {
		if (udpSocket != null) {
			udpSocket.close();
		}
		taskExecutor.shutdown();
	}
}
