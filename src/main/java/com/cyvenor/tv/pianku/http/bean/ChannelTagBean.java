/*
 * Holds one channel's name and its list of Tag entries as plain fields with getters and setters.
 * tags stays null until set, so callers check it before iterating.
 */
package com.cyvenor.tv.pianku.http.bean;

import java.util.List;

/**
 * 片库标签列表（rider/tag-list）
 */
public class ChannelTagBean {

    private String channelName;

    private List<Tag> tags;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
