package com.cyvenor.ipmsg.utils;

import com.cyvenor.ipmsg.data.Command;

import java.util.HashMap;
import java.util.Map;

/**
 * 构造发给电视端的指令。
 */
public class TVCommandUtils {
	public static final String JUMP_VOD_PLAYER = "jump_vod_player";

	public static Command jumpToVodPlayer(String videoId, String clipId, String plId) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("videoId", videoId);
		data.put("clipId", clipId);
		data.put("plId", plId);
		return new Command(JUMP_VOD_PLAYER, data);
	}
}
