/*
 * Carries the video info for the tip; it stays null until setData runs, so handlers should check
 * it.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.VideoInfoModel;

/**
 * 显示频道提示
 */
public class ChannelTipShowEvent {
    private VideoInfoModel data;

    public VideoInfoModel getData() {
        return data;
    }

    public void setData(VideoInfoModel data) {
        this.data = data;
    }
}
