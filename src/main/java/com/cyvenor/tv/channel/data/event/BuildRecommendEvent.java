/*
 * Event whose inherited data field holds a ChannelRecommendBean, while a ChannelModuleListBean is
 * kept beside it in a separate field with its own getter and setter; index and unique id start at
 * 0 until set.
 */
package com.cyvenor.tv.channel.data.event;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelRecommendBean;

public class BuildRecommendEvent extends BaseEvent {    
    private int index; //序号
    private int mUniqueId; //唯一标识
    
    private ChannelModuleListBean mChannelModelListBean;
    
    /**
     * Delegates with a null userId; both constructors store the two beans the same way.
     */
    public BuildRecommendEvent(ChannelRecommendBean data, ChannelModuleListBean channelModelListBean) {
        this(data, channelModelListBean, null);
    }
    
    public BuildRecommendEvent(ChannelRecommendBean data, ChannelModuleListBean channelModelListBean, String userId) {
        this.data = data;
        mChannelModelListBean = channelModelListBean;
        this.timeStamp = timeStamp;
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public int getUniqueId() {
        return mUniqueId;
    }
    
    public void setUniqueId(int uniqueId) {
        this.mUniqueId = uniqueId;
    }

    /**
     * Returns whatever the constructor or the setter last stored, which may be null.
     */
    public ChannelModuleListBean getChannelModelListBean() {
        return mChannelModelListBean;
    }

    public void setChannelModelListBean(ChannelModuleListBean channelModelListBean) {
        this.mChannelModelListBean = channelModelListBean;
    }
    
    
}
