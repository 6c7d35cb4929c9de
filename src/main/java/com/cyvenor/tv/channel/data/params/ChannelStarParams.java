/*
 * Adds no parameters of its own: combineParams only returns what the parent wrapper builds, so the
 * request carries just the wrapper's entries.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelStarParams extends MgtvParameterWrapper {
    private static final String TAG = "ChannelStarParams";
    private static final String VERSION = "version";

    @Override
    public RequestParameter combineParams() {
        return super.combineParams();
    }

}
