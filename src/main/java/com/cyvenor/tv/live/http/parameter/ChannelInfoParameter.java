/*
 * Sends one channel id under channel_id for the channel detail request; the constructor stores it,
 * and combineParams puts it before delegating to the wrapper.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 频道详情接口请求参数
 */

public class ChannelInfoParameter extends MgtvParameterWrapper {
    private String mChannelId;
    private final String CHANNEL_ID = "channel_id";

    public ChannelInfoParameter(String channelId) {
        mChannelId = channelId;
    }

    @Override
    public RequestParameter combineParams() {
        put(CHANNEL_ID, mChannelId);
        return super.combineParams();
    }

}
