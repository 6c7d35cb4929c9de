package com.cyvenor.ipmsg;

/**
 * 一条IP消息：版本:包号:发送者名称:发送者类型:命令号:附加信息
 */
public class IpMessageProtocol {
	private String version = IpMessageConst.VERSION;
	private String packetNo = "0";
	private String senderName = "";
	private String senderType = "";
	private int commandNo;
	private String additionalSection = "";

	public IpMessageProtocol(String data) {
		String[] fields = data.split(":", 6);
		if (fields.length == 6) {
			version = fields[0];
			packetNo = fields[1];
			senderName = fields[2];
			senderType = fields[3];
			try {
				commandNo = Integer.parseInt(fields[4]);
			} catch (NumberFormatException e) {
				commandNo = 0;
			}
			additionalSection = fields[5];
		}
	}

	public IpMessageProtocol(String packetNo, String senderName, int commandNo, String additionalSection) {
		this.packetNo = packetNo;
		this.senderName = senderName;
		this.senderType = IpMessageConst.DEVICE_TYPE;
		this.commandNo = commandNo;
		this.additionalSection = additionalSection == null ? "" : additionalSection;
	}

	public String getProtocolString() {
		return version + ":" + packetNo + ":" + senderName + ":" + senderType + ":" + commandNo + ":" + additionalSection;
	}

	public int getVersion() {
		try {
			return Integer.parseInt(version);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderType() {
		return senderType;
	}

	public int getCommandNo() {
		return commandNo;
	}

	public String getAdditionalSection() {
		return additionalSection;
	}
}
