/*
 * Event payload with a string tag that tells events apart and an arbitrary data object; its
 * timestamp is fixed when the event is constructed.
 */
package com.cyvenor.tv.base.core.info;

/**
 * EventBus 事件的基类：tag 区分事件，data 携带数据
 */
public class BaseEvent {

    protected String tag;
    protected Object data;
    protected long timeStamp = System.currentTimeMillis();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
