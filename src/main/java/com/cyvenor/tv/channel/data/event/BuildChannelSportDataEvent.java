package com.cyvenor.tv.channel.data.event;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;

/**
 * Posted once the sport topics of a calendar module are loaded. The unique id names the page
 * that asked for them.
 */
public class BuildChannelSportDataEvent extends BaseEvent {
    private int mUniqueId; //唯一标识
    private ChannelModuleListBean channelModule;

    public int getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.mUniqueId = uniqueId;
    }

    public ChannelModuleListBean getChannelModule() {
        return channelModule;
    }

    public void setChannelModule(ChannelModuleListBean channelModule) {
        this.channelModule = channelModule;
    }
}
