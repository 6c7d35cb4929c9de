/*
 * Request parameters made of the common set from CommonParams plus the channel id given at
 * construction, stored under the key channelId.
 */
package com.cyvenor.tv.pianku.http.param;

import com.cyvenor.tv.base.network.RequestParameter;

public class ChannelIdParams extends CommonParams {

    private static final String KEY_CHANNEL_ID = "channelId";
    private RequestParameter mParameter;
    private String mChannelId;

    public ChannelIdParams(String channelId) {
        mChannelId = channelId;
    }

    @Override
    public RequestParameter combineParams() {
        mParameter = super.combineParams();
        // Added after the base entries, which super.combineParams() has already put in place.
        mParameter.put(KEY_CHANNEL_ID, mChannelId);
        return mParameter;
    }

}
