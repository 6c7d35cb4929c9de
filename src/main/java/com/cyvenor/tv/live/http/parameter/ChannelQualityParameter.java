/*
 * Builds the channel quality request from a play id and a type; both are stored at construction
 * and put only when combineParams runs.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 频道清晰度数据请求参数
 */

public class ChannelQualityParameter extends MgtvParameterWrapper {

    private String mPlayId;
    private String mType;

    private final String TYPE = "type";
    private final String CHANNEL_ID = "channel_id";

    public ChannelQualityParameter(String playId, String type) {
        mPlayId = playId;
        mType = type;
    }

    @Override
    public RequestParameter combineParams() {
        // The play id goes out under the channel_id key.
        put(CHANNEL_ID, mPlayId);
        put(TYPE, mType);
        return super.combineParams();
    }
}
