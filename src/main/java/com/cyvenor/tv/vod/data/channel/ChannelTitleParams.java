/*
 * Collects the parameters for a channel title request: a fixed type of "3", the vclass id, and an
 * optional page type, timestamp and callback, which combineParams adds before delegating to the
 * base wrapper.
 */
package com.cyvenor.tv.vod.data.channel;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelTitleParams extends MgtvParameterWrapper {
    private static final String TAG = "ChannelTitleParams";

    private static final String VCLASSID = "vclassId";
    private static final String TYPE = "type";
    private static final String PAGE_TYPE = "pageType";
    private static final String TIME_STAMP = "timestamp";
    private static final String CALL_BACK = "callback";
    private static final String VERSION = "version";
    private static final String CHANNEL_PLATFORM = "3";

    /**
     * -1 marks page type and timestamp as unset so combineParams skips them.
     */
    private int mPageType = -1;
    private long mTimeStamp = -1;
    private String mCallBack;
    private String mVclassID;

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public void setCallBack(String callBack) {
        mCallBack = callBack;
    }

    public String getVclassID() {
        return mVclassID;
    }

    public void setVclassID(String vclassID) {
        mVclassID = vclassID;
    }

    @Override
    public RequestParameter combineParams() {
        put(TYPE, CHANNEL_PLATFORM);
        put(VCLASSID, mVclassID);
        // Zero counts as a real page type and is sent; only negative values are dropped.
        if (mPageType >= 0) {
            put(PAGE_TYPE, mPageType);
        }
        if (mTimeStamp > 0) {
            put(TIME_STAMP, mTimeStamp);
        }
        // A null or empty callback is left out rather than sent blank.
        if (mCallBack != null && !mCallBack.equals("")) {
            put(CALL_BACK, mCallBack);
        }

        return super.combineParams();
    }
}
