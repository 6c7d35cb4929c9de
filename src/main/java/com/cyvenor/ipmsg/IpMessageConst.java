package com.cyvenor.ipmsg;

/**
 * IP消息协议常量。命令号的低字节为模式，见 HandMsgThread。
 */
public class IpMessageConst {
	/** 协议版本 */
	public static final String VERSION = "1";
	/** UDP端口 */
	public static final int PORT = 2425;
	/** 上线广播 */
	public static final int IPMSG_BR_ENTRY = 0x00000001;
	/** 下线广播 */
	public static final int IPMSG_BR_EXIT = 0x00000002;
	/** 上线应答 */
	public static final int IPMSG_ANSENTRY = 0x00000003;
	/** 普通消息 */
	public static final int IPMSG_SENDMSG = 0x00000020;
	/** 连接请求 */
	public static final int IPMSG_CONNECT = 0x00000030;
	/** 连接应答 */
	public static final int IPMSG_ANSCONNECT = 0x00000031;

	/** 本机的设备类型，发送方为"device_sender"，接收方为"device_recevier" */
	public static String DEVICE_TYPE = "device_recevier";

	public static void setDeviceType(String type) {
		DEVICE_TYPE = type;
	}

	/** 广播地址，可由系统属性ipmsg.broadcast指定 */
	public static String getBroadcastAddress() {
		return System.getProperty("ipmsg.broadcast", "255.255.255.255");
	}
}
