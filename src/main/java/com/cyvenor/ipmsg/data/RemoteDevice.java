package com.cyvenor.ipmsg.data;

/**
 * 局域网中的一台设备：名称、IP、端口（5555为adb）和客户端版本。
 */
public class RemoteDevice {
	public String name;
	public String ip;
	public int port;
	public int version;

	public RemoteDevice(String name, String ip, int port, int version) {
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return name + "@" + ip + ":" + port;
	}
}
