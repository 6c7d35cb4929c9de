package com.cyvenor.tv.lib.coreplayer.player.gesture;

/**
 * 手势事件
 */
public enum GestureAction {

    /**
     * 左侧上划
     */
    EVENT_LEFT_SCROLL_UP,

    /**
     * 左侧下划
     */
    EVENT_LEFT_SCROLL_DOWN,

    /**
     * 右侧上划
     */
    EVENT_RIGHT_SCROLL_UP,

    /**
     * 右侧下划
     */
    EVENT_RIGHT_SCROLL_DOWN,

    /**
     * 中间上划
     */
    EVENT_CENTER_SCROLL_UP,

    /**
     * 中间下划
     */
    EVENT_CENTER_SCROLL_DOWN,

    /**
     * 横向右划
     */
    EVENT_SCROLL_RIGHT,

    /**
     * 横向左划
     */
    EVENT_SCROLL_LEFT,

    /**
     * 单击
     */
    EVENT_CLICK,

    /**
     * 双击
     */
    EVENT_DOUBLE_CLICK
}
