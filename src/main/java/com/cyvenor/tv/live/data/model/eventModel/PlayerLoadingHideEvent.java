package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 播放器加载框隐藏
 */
public class PlayerLoadingHideEvent {
}
