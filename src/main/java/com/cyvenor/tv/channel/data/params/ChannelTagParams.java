/*
 * Builds parameters for a channel tag request. It sends platform "ott", the value from setPageType
 * as channelId when that value is non-empty, and the app version name and support value from the
 * server-side configs.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelTagParams extends MgtvParameterWrapper {
    private static final String TAG = "ChannelTitleParams";
    private static final String VERSION = "version";
    private static final String PLATRORM = "platform";
    private static final String CHANNEL_ID = "channelId";
    private static final String SUPPORT = "_support";

    private String mPageType;

    public void setPageType(String pageType) {
        this.mPageType = pageType;
    }

    @Override
    public RequestParameter combineParams() {
        put(PLATRORM, "ott");
        if (!StringUtils.isStringEmpty(this.mPageType)) {
            put(CHANNEL_ID, this.mPageType);
        }
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(SUPPORT, ServerSideConfigs.getSupport());
        // Returns this object directly instead of calling super.combineParams(), so only the
        // entries put above are added by this method.
        return this;
    }
}
