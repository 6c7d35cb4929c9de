/*
 * Deprecated parameters that send only the channel id from setCid, under key "c". The parent
 * wrapper's combineParams then runs.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

@Deprecated
public class ChannelRecommendParams extends MgtvParameterWrapper {
    private static final String C_ID = "c";
    private String mCid;

    public void setCid(String cid) {
        this.mCid = cid;
    }

    @Override
    public RequestParameter combineParams() {
        put(C_ID, mCid);
        return super.combineParams();
    }
}
