/*
 * Page response holding the channel data model plus a local cache timestamp.
 */
package com.cyvenor.tv.channel.data.bean;

/**
 * 站点数据结构,一般站点第一个模块为频道id列表,后面的是模块列表
 */
public class ChannelPageBean extends BaseChannelBean {

    private ChannelDataModel data;

    /**
     * When the page was cached, in milliseconds; not part of the server data.
     */
    private long timestamp;

    public ChannelDataModel getData() {
        return data;
    }

    public void setData(ChannelDataModel data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set by the caller when caching; stays 0 until then.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints "NULL" instead of calling toString when no data is set.
        return (" ChannelTitleBean : [ " + "super: " + super.toString() + ", " + "data = " + (null == data ? "NULL" : data.toString())
                + " ]");
    }
}
