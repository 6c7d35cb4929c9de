/*
 * Carries a type tag naming which popup data to fetch: category list, play bill or channel info.
 * The tag is null until it is set.
 */
package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 请求弹出视图的数据
 */
public class PopupViewToShowEvent {
    private EventType eventType;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public enum EventType {
        TYPE_FETCH_SHOW_CATEGORY_LIST, TYPE_FETCH_SHOW_PLAYBILL, TYPE_FETCH_SHOW_CHANNEL_INFO
    }
}
