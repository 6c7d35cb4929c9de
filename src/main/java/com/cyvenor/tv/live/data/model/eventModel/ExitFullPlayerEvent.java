package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 退出全屏播放
 */
public class ExitFullPlayerEvent {
}
