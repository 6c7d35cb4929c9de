/*
 * Builds paged parameters for a module's content list. It sends the module id, a fixed type "3",
 * the page number and the page size, and then the parent wrapper's entries follow. Paging defaults
 * to page 1 with 5 items, and the getters and setters read or change these values before
 * combineParams runs.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelUPGCParams extends MgtvParameterWrapper {
    private static final String TAG = "ChannelUPGCParams";
    private static final String MODULE_ID = "moduleId";
    private static final String PAGE_TYPE = "type";
    private static final String VERSION = "version";
    private static final String OTT_TYPE = "3";
    private static final String PAGE_NUM = "pageNum";
    private static final String PAGE_SIZE = "pageSize";
    public static final int DEFAULT_PAGE_NUM = 1;
    public static final int DEFAULT_PAGE_SIZE = 5;

    private String mMoudleId;
    private int mPageNum = DEFAULT_PAGE_NUM;
    private int mPageSize = DEFAULT_PAGE_SIZE;

    public void setModule(String moudleId) {
        this.mMoudleId = moudleId;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        this.mPageNum = pageNum;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    @Override
    public RequestParameter combineParams() {
        put(MODULE_ID, mMoudleId);
        put(PAGE_TYPE, OTT_TYPE);
        // Paging values are sent as they are, with no range check, so a zero or negative page
        // number or size reaches the request unchanged.
        put(PAGE_NUM, mPageNum);
        put(PAGE_SIZE, mPageSize);
        return super.combineParams();
    }
}
