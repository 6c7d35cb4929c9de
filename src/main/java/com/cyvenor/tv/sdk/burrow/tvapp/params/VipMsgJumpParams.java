/*
 * Carries a single channel id for the VIP message page; it stays null until it is set or filled
 * from a uri key.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * VIP消息页跳转参数
 */
public class VipMsgJumpParams extends PageJumpParams {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
