/*
 * Carries one channel list model to receivers; it is null until setCurrentModel runs, so handlers
 * should check it before use.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.CategoryChannelListModel;

/**
 * 频道列表资产更新
 */
public class AssetsUpdateEvent {
    private CategoryChannelListModel currentModel;

    public CategoryChannelListModel getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(CategoryChannelListModel currentModel) {
        this.currentModel = currentModel;
    }
}
