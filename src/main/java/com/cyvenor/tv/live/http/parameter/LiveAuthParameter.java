/*
 * Builds the live authentication request. The constructor fixes the channel, definition and
 * force_avc, while setNpuk and setRetryTimes are optional and must be called before combineParams.
 * combineParams puts channel_id, definition, a fixed time_zone of "1" and npuk, and adds the retry
 * count and force_avc only when they qualify.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class LiveAuthParameter extends MgtvParameterWrapper {
    private String mChannelId;
    private String mQuality;
    private String mForceAvc;
    private int mRetryTimes;
    private String mNpuk;

    private static final String RETRY_TIMES = "retry_times";
    private static final String CHANNEL_ID = "channel_id";
    private static final String DEFINITION = "definition";
    private static final String TIME_ZONE = "time_zone";
    private static final String FORCE_AVC = "force_avc";
    private static final String NPUK = "npuk";
    private static final String DEFAULT_TIME_DIFF = "1";

    public LiveAuthParameter(String channelId, String quality, String forceAvc) {
        mChannelId = channelId;
        mQuality = quality;
        mForceAvc = forceAvc;
    }

    public void setNpuk(final String npuk) {
        mNpuk = npuk;
    }

    public void setRetryTimes(int times) {
        mRetryTimes = times;
    }

    @Override
    public RequestParameter combineParams() {
        put(CHANNEL_ID, mChannelId);
        put(DEFINITION, mQuality);
        put(TIME_ZONE, DEFAULT_TIME_DIFF);
        put(NPUK, mNpuk);
        // Only retry counts from 1 to 3 are sent: 2 adds retry_times=2, while the default 0 or a
        // value such as 4 leaves the key out.
        if (mRetryTimes > 0 && mRetryTimes <= 3) {
            put(RETRY_TIMES, Integer.valueOf(mRetryTimes));
        }
        if (!StringUtils.isStringEmpty(mForceAvc)) {
            put(FORCE_AVC, mForceAvc);
        }
        return super.combineParams();
    }

}
