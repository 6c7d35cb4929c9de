/*
 * Holds one channel's id, name and tag list; the setter stores the given list reference without
 * copying.
 */
package com.cyvenor.tv.channel.data.bean;

import java.util.List;

/**
 * 片库标签数据
 */
public class HomeTagDataModel {
    /**
     * The channel id is kept as a String, not a number.
     */
    private String channelId;
    private String channelName;
    private List<TagModel> tags;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }
}
