/*
 * Video list request that adds vid and a fixed page size of 20 to the common parameters.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.base.network.RequestParameter;

/**
 * <p>
 * 视频列表请求参数
 */

public class VideoListParams extends CommonParams {
    private static final String VID = "vid";
    private static final String PAGE_SIZE = "pageSize";
    private static final String PAGE_NUM = "pageNum";
    private static final int PAGE_SIZE_VALUE = 20;

    private String mVid;
    private int mPageNum;

    public VideoListParams(String vid) {
        this(vid, 0);
    }

    public VideoListParams(String vid, int pageNum) {
        mVid = vid;
        mPageNum = pageNum;
    }

    @Override
    public RequestParameter combineParams() {
        put(VID, mVid);
        // Page 0, which the one-argument constructor uses, leaves pageNum out entirely; only
        // positive pages are sent.
        if (mPageNum > 0) {
            put(PAGE_NUM, mPageNum);
        }
        put(PAGE_SIZE, PAGE_SIZE_VALUE);
        return super.combineParams();
    }
}
