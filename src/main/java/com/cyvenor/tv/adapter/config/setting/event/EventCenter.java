/*
 * Wraps a changed setting in a SettingChangeMessageEvent, tagged with the setting's name, and
 * posts it through EventBusUtils.
 */
package com.cyvenor.tv.adapter.config.setting.event;

import com.cyvenor.tv.base.core.EventBusUtils;

/**
 * 设置生效的的直接入口类
 */
public class EventCenter {

    /**
     * 发送设置改变事件
     * 
     * @param value 对应值
     * @param tag 标签
     */
    public static void postSettingConfigChangedEvent(int value, String tag) {
        SettingChangeMessageEvent config = new SettingChangeMessageEvent();
        config.setTag(tag);
        config.setSettingConfigOfInt(value);
        EventBusUtils.post(config);
    }

    /**
     * The boolean overload leaves the int field at 0, so the tag tells subscribers which field
     * carries the value.
     */
    public static void postSettingConfigChangedEvent(boolean value, String tag) {
        SettingChangeMessageEvent config = new SettingChangeMessageEvent();
        config.setTag(tag);
        config.setSettingConfigOfBool(value);
        EventBusUtils.post(config);
    }

}
