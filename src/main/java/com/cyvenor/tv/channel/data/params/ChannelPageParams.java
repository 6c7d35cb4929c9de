/*
 * Builds query parameters for a channel page request. It always adds type "3" and the vclassId,
 * and adds pageType, timestamp and callback only when they hold usable values. Callers set the
 * fields through the setters before combineParams runs, and the parent wrapper then completes the
 * set.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelPageParams extends MgtvParameterWrapper {
    private static final String TAG = "ChannelTitleParams";
    private static final String VERSION = "version";
    private static final String TIME_STAMP = "timestamp";
    private static final String PAGE_TYPE = "pageType";
    private static final String CALL_BACK = "callback";
    private static final String TYPE = "type";
    private static final String VCLASSID = "vclassId";

    /**
     * -1 marks pageType as unset, and only values of 0 or more are sent: setPageType(2) sends
     * pageType=2, while the default sends no pageType at all.
     */
    private int mPageType = -1;
    private long mTimeStamp = -1;
    private String mCallBack;

    private String mVclassID;

    public void setPageType(int pageType) {
        this.mPageType = pageType;
    }

    public void setCallBack(String callBack) {
        this.mCallBack = callBack;
    }

    public String getVclassID() {
        return mVclassID;
    }

    public void setVclassID(String vclassID) {
        this.mVclassID = vclassID;
    }

    @Override
    public RequestParameter combineParams() {
        put(TYPE, "3");
        put(VCLASSID, mVclassID);

        if (mPageType >= 0) {
            put(PAGE_TYPE, mPageType);
        }
        if (mTimeStamp > 0) {
            put(TIME_STAMP, mTimeStamp);
        }
        if (mCallBack != null && !mCallBack.equals("")) {
            put(CALL_BACK, mCallBack);
        }
        return super.combineParams();
    }
}
