package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 请求频道提示数据
 */
public class ChannelTipDataGetEvent {
}
