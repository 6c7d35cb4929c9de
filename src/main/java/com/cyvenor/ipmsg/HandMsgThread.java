/*
 * Receive loop for the UDP socket owned by MessageConfiguration. Each datagram is decoded as
 * UTF-8, parsed by IpMessageProtocol and dispatched on the low byte of its command number.
 * Depending on that value it updates the device list, answers online broadcasts, reports connect
 * replies, or hands a message payload to a WorkTask on the shared executor. The loop ends when the
 * socket is closed or a receive fails.
 */
package com.cyvenor.ipmsg;

import android.util.Log;

import com.cyvenor.ipmsg.data.RemoteDevice;
import com.cyvenor.ipmsg.utils.DeviceNameBrand;
import com.cyvenor.ipmsg.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;

/**
 * 消息处理
 * 
 */
public class HandMsgThread extends Thread {

	public static final String TAG = "NetThreadHelper";
	private MessageConfiguration msgConfig;
	private static final int BUFFERLENGTH = 1024;
	
	public HandMsgThread(MessageConfiguration msgConfig){
		super();
		this.msgConfig = msgConfig;
	}

	@Override
	public void run()
	{
		byte[] receiveBytes;
		// The socket is checked on each pass; closing it while receive is blocked throws an
		// IOException, and the break then ends the thread.
		while (msgConfig.udpSocket != null && !msgConfig.udpSocket.isClosed())
		{
			// A fresh buffer for each packet; receive truncates datagrams longer than 1024 bytes.
			receiveBytes = new byte[BUFFERLENGTH];
			DatagramPacket receivePacket = new DatagramPacket(receiveBytes,receiveBytes.length);
			try {
				msgConfig.udpSocket.receive(receivePacket);
				handleResponsePacket(receivePacket);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "UDP receiver failed");
				break;
			}
		}
	}
	/**
	 * Handle the response packet from others
	 * 
	 * @param receivePacket
	 */
	private void handleResponsePacket(DatagramPacket receivePacket)
	{
		String data = null;
		if(receivePacket.getLength()==0){
			Log.i(TAG, "接收到的UDP数据为空");
		}else{
            String lastName = null;
            String ip;
			try {
				data = new String(receivePacket.getData(), 0, receivePacket.getLength(),"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				data = "";
			}
			Log.i(TAG, "接收到的UDP数据内容为:" + data);
			ip = receivePacket.getAddress().getHostAddress();
			IpMessageProtocol di = new IpMessageProtocol(data);
			// Packets whose sender type equals IpMessageConst.DEVICE_TYPE, ignoring case, are
			// skipped.
			if(!di.getSenderType().equalsIgnoreCase(IpMessageConst.DEVICE_TYPE)){
				//				如果CommandNo或者PackageNo为0，非法
				if (di.getCommandNo() == 0) {
					Log.i(TAG, "commandNo或者PackageNo非法，见HandMsgThread：68");
					return;
				}
				// The mode is the lowest 8 bits; for example, command number 0x0120 gives 0x20 =
				// 32, a normal message.
				int mode = di.getCommandNo() & 0x000000FF;
				// handle different request by its mode
				RemoteDevice rd = new RemoteDevice(DeviceNameBrand.getModel(di.getSenderName()), receivePacket.getAddress().getHostAddress(), receivePacket.getPort(),di.getVersion());
				switch (mode) {
				case 32: // 普通消息
					try {
						lastName = di.getSenderName();
						if (lastName == null || lastName.length() < 1) {
							Log.i(TAG,"非法的IpMessageConst.IPMSG_SENDMSG的消息");
							return;
						}
						ip = receivePacket.getAddress().getHostAddress();
						// The additional section is split on NUL characters and only the first
						// part goes to WorkTask; any exception here drops the message.
						String[] param = di.getAdditionalSection().split("\0");
						msgConfig.taskExecutor.execute(new WorkTask(ip, param[0], msgConfig));
						msgConfig.sendDeviceOnlineNofity(ip);
					} catch (Exception e) {
						// 忽略格式错误的消息
					}
					break;
				case 1: // 上线广播
					// Packets from this device's own Wi-Fi IP are ignored so it does not list
					// itself; other senders are added and answered with command 3, which this loop
					// treats as an online reply.
					if(!Utils.getWifiIp().equals(ip)){
						msgConfig.addDevice(rd);
						Log.i(TAG, ("1-ip " + ip) + "发上线广播回应");
						// 返回消息并且告诉该用户自己的信息
						msgConfig.sendCommandWithoutMsg(3, receivePacket.getAddress(),
						        receivePacket.getPort());
					}
					
					break;
				case 3: // 上线应答
					if(!Utils.getWifiIp().equals(ip)){
						msgConfig.addDevice(rd);
					}
					Log.i(TAG, "收到 ip " + ip + "应答");
					break;
				case 2: // 下线广播
					if(!Utils.getWifiIp().equals(ip)){
						msgConfig.delDeviceByIp(ip);
					}
					Log.i(TAG, "收到下线ip为" + ip + "的用户");
					break;
				// Reports success with a RemoteDevice built from the sender's model name, address,
				// port and version.
				case 49: // 连接应答
					Log.i(TAG, "连接" + ip + "成功");
					msgConfig.notifyConnectSucess(rd);
					break;
				default:
					break;
				}

			}
		}
	}

}
