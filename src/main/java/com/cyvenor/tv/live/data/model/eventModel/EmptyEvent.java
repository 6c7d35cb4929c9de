/*
 * Carries only a type tag; the enum has a single constant, and an unset tag is null.
 */
package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 只带类型的事件
 */
public class EmptyEvent {
    private EventType eventType;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public enum EventType {
        TYPE_START_TIP_TASK
    }
}
