/*
 * Holds the module id and paging values for a module list request and writes all four keys, with
 * type fixed at "3", before the base wrapper's combineParams runs.
 */
package com.cyvenor.tv.vod.data.channel;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelUpgcParams extends MgtvParameterWrapper {
    private static final String TAG = "ChannelUPGCParams";

    private static final String MODULE_ID = "moduleId";
    private static final String PAGE_TYPE = "type";
    private static final String OTT_TYPE = "3";
    private static final String PAGE_NUM = "pageNum";
    private static final String PAGE_SIZE = "pageSize";

    private static final String VERSION = "version";

    private String mMoudleId;
    /**
     * Start at page 1 with 5 items, the same values as DEFAULT_PAGE_NUM and DEFAULT_PAGE_SIZE.
     */
    private int mPageNum = 1;
    private int mPageSize = 5;

    public static final int DEFAULT_PAGE_NUM = 1;
    public static final int DEFAULT_PAGE_SIZE = 5;

    public ChannelUpgcParams() {
    }

    public void setModule(String moudleId) {
        mMoudleId = moudleId;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public RequestParameter combineParams() {
        put(MODULE_ID, mMoudleId);
        put(PAGE_TYPE, OTT_TYPE);
        // Page number and size are sent unchecked, so zero or negative values set by a caller go
        // out as they are.
        put(PAGE_NUM, mPageNum);
        put(PAGE_SIZE, mPageSize);
        return super.combineParams();
    }
}
