/*
 * Adds the feed data to the shared code and msg fields; data is null until set.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

import com.cyvenor.tv.channel.data.bean.BaseChannelBean;

/**
 * 短视频推荐流接口返回
 */
public class PearVideoResponseModel extends BaseChannelBean {
    private PearVideoData data;

    public PearVideoData getData() {
        return data;
    }

    public void setData(PearVideoData data) {
        this.data = data;
    }
}
