/*
 * Reply holding a single channel id string, which is null when the reply carries none.
 */
package com.cyvenor.tv.jump.http;

/**
 * 根据pktId获取VRS频道id的返回
 */
public class RSChannelIdByPktBean {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
