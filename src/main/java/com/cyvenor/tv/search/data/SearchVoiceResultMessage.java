/*
 * Wraps a voice search result string as an event; getData casts the inherited data field back to
 * String.
 */
package com.cyvenor.tv.search.data;

import com.cyvenor.tv.base.core.info.BaseEvent;

/**
 * 语音事件-返回结果
 */
public class SearchVoiceResultMessage extends BaseEvent {

    public SearchVoiceResultMessage(String data) {
        setData(data);
    }

    @Override
    public String getData() {
        return (String) data;
    }

    public void setData(String datas) {
        this.data = datas;
    }
}
