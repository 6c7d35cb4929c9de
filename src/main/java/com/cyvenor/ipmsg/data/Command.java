package com.cyvenor.ipmsg.data;

import java.util.Map;

/**
 * 发给电视端或从电视端收到的指令，以JSON传输。
 */
public class Command {
	public String type;
	public Map<String, String> data;

	public Command(String type, Map<String, String> data) {
		this.type = type;
		this.data = data;
	}
}
