package com.cyvenor.ipmsg;

import com.cyvenor.ipmsg.data.Command;
import com.google.gson.Gson;

/**
 * 处理一条普通消息：消息是Command的JSON，解析后作为状态更新交给CoreService。
 */
public class WorkTask implements Runnable {
	private final String ip;
	private final String msg;
	private final MessageConfiguration msgConfig;

	public WorkTask(String ip, String msg, MessageConfiguration msgConfig) {
		this.ip = ip;
		this.msg = msg;
		this.msgConfig = msgConfig;
	}

	@Override
	public void run() {
		Command command = new Gson().fromJson(msg, Command.class);
		if (command != null) {
			msgConfig.notifyHandler(CoreService.DeviceCallbackHandler.SEND_UPDATE_STATUS, command);
		}
	}
}
