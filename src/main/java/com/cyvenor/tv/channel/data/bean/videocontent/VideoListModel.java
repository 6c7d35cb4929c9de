/*
 * Response wrapper that adds a data object with list rows to the shared code and msg.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

import com.cyvenor.tv.channel.data.bean.BaseChannelBean;

/**
 * 片段列表(video/list, playlist/list)接口返回
 */
public class VideoListModel extends BaseChannelBean {
    private VideoListDataModel data;

    public VideoListDataModel getData() {
        return data;
    }

    public void setData(VideoListDataModel data) {
        this.data = data;
    }
}
