/*
 * Lists the event kinds passed as the first argument of PlayerCallback.onEvent, with any extra
 * data carried in that call's varargs. They cover playback lifecycle, surface changes, buffering,
 * seeking, source switching, time points, touch input, engine info, warnings and errors, with
 * EVENT_TYPE_UNKNOWN as the last value.
 */
package com.cyvenor.tv.lib.coreplayer.api;

/**
 * 播放事件类型
 */
public enum PlayerEvent {
    EVENT_TYPE_SPEED_RENDER_WARNING, //解码渲染速度低于视频倍速
    EVENT_TYPE_AV_SYNC_ERROR, //音画同步出现大于一定时间的差距
    EVENT_TYPE_ON_SWITCH_PLAYER,
    EVENT_TYPE_DRM_ERROR,
    EVENT_TYPE_START,
    EVENT_TYPE_PREPARED,
    EVENT_TYPE_VIDEO_SIZE_CHANGED,
    EVENT_TYPE_SURFACE_CREATED,
    EVENT_TYPE_SURFACE_DESTROYED,
    EVENT_TYPE_SURFACE_CHANGED,
    EVENT_TYPE_BUFFERING_START,
    EVENT_TYPE_BUFFERING_TIMEOUT,
    EVENT_TYPE_BUFFERING_UPDATE,
    EVENT_TYPE_BUFFERING_END,
    EVENT_TYPE_SEEK_COMPLETED,
    EVENT_TYPE_FIRST_FRAME,
    EVENT_TYPE_SWITCH_SOURCE_START,
    EVENT_TYPE_SWITCH_SOURCE_COMPLETED,
    EVENT_TYPE_SWITCH_SOURCE_FAILED,
    EVENT_TYPE_SKIP_TS,
    EVENT_TYPE_ON_PLAY_TO_TARGET_TIME, //播放到对应的时间点
    EVENT_TYPE_TOUCH_EVENT, //触屏事件
    EVENT_TYPE_PAUSE,
    EVENT_TYPE_COMPLETED,
    EVENT_TYPE_ONINFO, //播放器info消息
    EVENT_TYPE_ERROR,
    EVENT_TYPE_UNKNOWN
}
