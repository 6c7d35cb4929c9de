/*
 * Carries one changed setting value through the event bus, with the tag set through BaseEvent.
 * Only the field filled by EventCenter's matching overload is meaningful; the other keeps its
 * default of 0 or false.
 */
package com.cyvenor.tv.adapter.config.setting.event;

import com.cyvenor.tv.base.core.info.BaseEvent;

/**
 * 设置改变消息类
 */
public class SettingChangeMessageEvent extends BaseEvent {
    private int mSettingConfigOfInt;
    private boolean mSettingConfigOfBool;

    public int getSettingConfigOfInt() {
        return mSettingConfigOfInt;
    }

    public void setSettingConfigOfInt(int settingConfigOfInt) {
        this.mSettingConfigOfInt = settingConfigOfInt;
    }

    public boolean getSettingConfigOfBool() {
        return mSettingConfigOfBool;
    }

    public void setSettingConfigOfBool(boolean settingConfigOfBool) {
        this.mSettingConfigOfBool = settingConfigOfBool;
    }

}
