package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 请求台标数据
 */
public class StationDataGetEvent {
}
