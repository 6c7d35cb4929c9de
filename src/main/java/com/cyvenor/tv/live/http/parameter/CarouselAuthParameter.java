/*
 * Builds the carousel authentication request. combineParams puts the channel id, the definition
 * and a fixed time_zone of "1", adds force_avc when one was given, and then hands off to the
 * wrapper's combineParams.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 轮播鉴权接口参数
 */

public class CarouselAuthParameter extends MgtvParameterWrapper {
    private String mChannelId;
    private String mQuality;
    private String mForceAvc;

    private static final String CHANNEL_ID = "channel_id";
    private static final String DEFINITION = "definition";
    private static final String TIME_ZONE = "time_zone";
    private static final String FORCE_AVC = "force_avc";
    private static final String DEFAULT_TIME_DIFF = "1";

    public CarouselAuthParameter(String channelId, String quality, String forceAvc) {
        mChannelId = channelId;
        mQuality = quality;
        mForceAvc = forceAvc;
    }

    @Override
    public RequestParameter combineParams() {
        put(CHANNEL_ID, mChannelId);
        put(DEFINITION, mQuality);
        put(TIME_ZONE, DEFAULT_TIME_DIFF);
        // force_avc is optional: a null or empty value from the constructor leaves the key out of
        // the request entirely.
        if (!StringUtils.isStringEmpty(mForceAvc)) {
            put(FORCE_AVC, mForceAvc);
        }
        return super.combineParams();
    }

}
