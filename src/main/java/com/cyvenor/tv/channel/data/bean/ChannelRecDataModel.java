/*
 * Wraps the module's video list; the getter returns the stored list itself, which is null until
 * set.
 */
package com.cyvenor.tv.channel.data.bean;

import java.util.List;

/**
 * 个性化推荐模块(putin/rc/module/list)的数据
 */
public class ChannelRecDataModel {
    private List<ChannelVideoModel> videoList;

    public List<ChannelVideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<ChannelVideoModel> videoList) {
        this.videoList = videoList;
    }
}
