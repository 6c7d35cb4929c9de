/*
 * Keeps its ChannelModuleListBean in its own field rather than the inherited data field, and has
 * no constructor, so the module reads null and the id 0 until their setters run.
 */
package com.cyvenor.tv.channel.data.event;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;

public class BuildPearVideoListEvent extends BaseEvent
{
    private ChannelModuleListBean mChannelModule; //视频内容
    
    private int mUniqueId; //唯一标识
    
    public int getUniqueId() {
        return mUniqueId;
    }
    
    public void setUniqueId(int uniqueId) {
        this.mUniqueId = uniqueId;
    }

    public ChannelModuleListBean getChannelModule() {
        return mChannelModule;
    }

    public void setChannelModule(ChannelModuleListBean channelModule) {
        this.mChannelModule = channelModule;
    }
    
    
}
