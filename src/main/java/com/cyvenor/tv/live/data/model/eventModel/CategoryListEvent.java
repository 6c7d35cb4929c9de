/*
 * Carries a category channel list along with an event type and a firstShow flag, so one class
 * serves preload completion, showing, refreshing and view-state switching.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.CategoryChannelListModel;

/**
 * 分类频道列表请求完成
 */
public class CategoryListEvent {
    private EventType eventType;
    /**
     * Defaults to false when the sender leaves it unset.
     */
    private boolean firstShow;
    private CategoryChannelListModel data;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public boolean isFirstShow() {
        return firstShow;
    }

    public void setFirstShow(boolean firstShow) {
        this.firstShow = firstShow;
    }

    public CategoryChannelListModel getData() {
        return data;
    }

    public void setData(CategoryChannelListModel data) {
        this.data = data;
    }

    public enum EventType {
        PRELOAD_FINISH, SHOW_CATEGORY_CHANNEL_LIST, REFRESH_CATEGORY_CHANNEL_LIST, TYPE_SWITCH_VIEW_STATE
    }
}
