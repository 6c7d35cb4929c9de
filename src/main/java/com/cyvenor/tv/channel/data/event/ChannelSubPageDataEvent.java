/*
 * Carries a sub-page header. The three values are set once in the constructor and have no setters,
 * so each change of header needs a new event.
 */
package com.cyvenor.tv.channel.data.event;

import com.cyvenor.tv.base.core.info.BaseEvent;

/**
 * 子页面(频道页)的头部信息: 图标, 标题, 字体颜色
 */
public class ChannelSubPageDataEvent extends BaseEvent {
    private String channelIcon;
    private String title;
    private String fontColor;

    public ChannelSubPageDataEvent(String channelIcon, String title, String fontColor) {
        this.channelIcon = channelIcon;
        this.title = title;
        this.fontColor = fontColor;
    }
}
