/*
 * Event that puts its ChannelModuleListBean into the inherited data field; index and unique id
 * default to 0 until their setters are called.
 */
package com.cyvenor.tv.channel.data.event;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;

public class BuildLibTagEvent extends BaseEvent {
	private int index; //序号
    private int mUniqueId; //唯一标识
    /**
     * Forwards to the two-argument constructor with a null userId.
     */
    public BuildLibTagEvent(ChannelModuleListBean data) {
        this(data, null);
    }
    
    public BuildLibTagEvent(ChannelModuleListBean data, String userId) {
      this.data =data;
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
}
