/*
 * Builds the program guide request for one channel: the id passed to the constructor goes out as
 * channel_id, and current_day is always put with an empty value.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 电子节目单接口参数
 */

public class PlayBillParameter extends MgtvParameterWrapper {
    private String mChannelId;

    private final String CHANNEL_ID = "channel_id";
    private final String CURRENT_DAY = "current_day";

    public PlayBillParameter(String playId) {
        mChannelId = playId;
    }

    @Override
    public RequestParameter combineParams() {
        put(CHANNEL_ID, mChannelId);
        put(CURRENT_DAY, "");
        return super.combineParams();
    }
}
