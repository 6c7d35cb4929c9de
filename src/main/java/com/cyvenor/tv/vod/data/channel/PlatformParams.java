/*
 * Builds channel list parameters: platform fixed at "ott", an optional channel id, and the app
 * version and support value read from ServerSideConfigs each time combineParams runs. It returns
 * this directly rather than super.combineParams().
 */
package com.cyvenor.tv.vod.data.channel;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 频道列表参数
 */
public class PlatformParams extends MgtvParameterWrapper {

    private static final String TAG = "ChannelTitleParams";

    private static final String PLATRORM = "platform";
    private static final String CHANNEL_ID = "channelId";
    private static final String VERSION = "version";
    private static final String SUPPORT = "_support";
    public static final String CHANNEL_PLATFORMS = "ott";

    private String mPageType;

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    @Override
    public RequestParameter combineParams() {
        put(PLATRORM, CHANNEL_PLATFORMS);


        // The value stored by setPageType is sent under channelId, and only when
        // StringUtils.isEmpty says it is not empty.
        if (!StringUtils.isEmpty(mPageType)) {
            put(CHANNEL_ID, mPageType);
        }
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(SUPPORT, ServerSideConfigs.getSupport());

        return this;
    }

}
