/*
 * Builds parameters for a channel title request. It sends a fixed type "3", plus pageType,
 * timestamp and callback, each added only when it holds a usable value. The parent wrapper then
 * completes the set.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelTitleParams extends MgtvParameterWrapper {
    private static final String TAG = "ChannelTitleParams";
    private static final String VERSION = "version";
    private static final String TIME_STAMP = "timestamp";
    private static final String PAGE_TYPE = "pageType";
    private static final String CALL_BACK = "callback";
    private static final String TYPE = "type";

    private int mPageType = -1;
    private long mTimeStamp = -1;
    private String mCallBack;

    public void setPageType(int pageType) {
        this.mPageType = pageType;
    }

    public void setCallBack(String callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public RequestParameter combineParams() {
        put(TYPE, "3");
        // pageType defaults to -1 and is skipped until it is set to zero or above.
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
