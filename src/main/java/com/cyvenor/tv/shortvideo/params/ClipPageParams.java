/*
 * Builds a page request for a clip's video list: each combineParams call puts a descending sort,
 * app version, platform type, the clip id and page number, a fixed page size of 100 and showType
 * "1", then defers to the superclass.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;

/**
 * Description 视频主页
 */
public class ClipPageParams extends RequestParameter {
    /**
     * Unlike the other keys this one is public; its wire name is pageNo.
     */
    public final String PAGE_NUM = "pageNo";
    private final String VERSION = "version";
    private final String CLIP_ID = "clipId";
    private final String PAGE_SIZE = "pageSize";
    private final String TYPE = "type";
    private final String SHOW_TYPE = "showType";

    private final static String SORT = "sort";
    private final static String VALUE_SORT = "desc";

    private String mClipId;
    private String mPageNum;

    public ClipPageParams(String clipId, String pageNum) {
        mClipId = clipId;
        mPageNum = pageNum;
    }

    @Override
    public RequestParameter combineParams() {
        put(SORT, VALUE_SORT);
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(CLIP_ID, mClipId);
        put(PAGE_SIZE, 100);
        put(PAGE_NUM, mPageNum);
        put(TYPE, ServerSideConfigs.getPlatform());
        put(SHOW_TYPE, "1");

        return super.combineParams();
    }
}
