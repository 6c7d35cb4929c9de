/*
 * Carries a single channel entry, nested inside the category channel list model, rather than the
 * whole list; it is null until set.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.CategoryChannelListModel;

/**
 * 显示台标
 */
public class StationShowEvent {
    private CategoryChannelListModel.CategoryBean.ChannelsBean data;

    public CategoryChannelListModel.CategoryBean.ChannelsBean getData() {
        return data;
    }

    public void setData(CategoryChannelListModel.CategoryBean.ChannelsBean data) {
        this.data = data;
    }
}
