package com.cyvenor.tv.video.data;

/**
 * 外部要求关闭简版播放页时通过 EventBus 发送的事件
 */
public class ExitActivityEvent {
}
