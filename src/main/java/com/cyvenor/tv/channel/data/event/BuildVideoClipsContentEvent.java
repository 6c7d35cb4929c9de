/*
 * Event whose constructor stores only a ChannelModuleListBean in the inherited data field; the
 * VideoListDataModel, index and unique id are filled in later through setters, so the model reads
 * null until then.
 */
package com.cyvenor.tv.channel.data.event;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListDataModel;

public class BuildVideoClipsContentEvent extends BaseEvent
{
    private int index; //序号
    private int mUniqueId; //唯一标识
    
    private VideoListDataModel mVideoListDataModel;
    
    /**
     * The only constructor, so every instance starts with data set and the other fields at their
     * defaults.
     */
    public BuildVideoClipsContentEvent(ChannelModuleListBean data) {
       this.data = data;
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

    public VideoListDataModel getVideoListDataModel() {
        return mVideoListDataModel;
    }

    public void setVideoListDataModel(VideoListDataModel videoListDataModel) {
        this.mVideoListDataModel = videoListDataModel;
    }
    
    
}
