/*
 * Declares how callers hand over videos, optionally replacing the list, control item playback by
 * position, and exit.
 */
package com.cyvenor.tv.channel.controller;

import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;

import java.util.List;

/**
 * 视频列表对外接口
 */
public interface VideoListView {
    void setVideos(List<ChannelVideoModel> videos, boolean isClean);

    void stopPlayer(boolean release);

    void startPlayer(ItemLifecycle item, int position);

    void exit();
}
