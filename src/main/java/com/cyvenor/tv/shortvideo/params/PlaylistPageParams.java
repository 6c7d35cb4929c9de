/*
 * Builds a page request for a playlist: a descending sort, app version, platform type, the
 * playlist id, a page size of 100 and the page number under pageNo, followed by the superclass's
 * entries.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;

public class PlaylistPageParams extends RequestParameter {
    public final String PAGE_NUM = "pageNo";
    private final String VERSION = "version";
    private final String PL_ID = "plId";
    private final String TYPE = "type";
    private final String PAGE_SIZE = "pageSize";

    private final static String SORT = "sort";
    private final static String VALUE_SORT = "desc";
    private String mPlId;
    private String mPageNum;

    public PlaylistPageParams(String plId, String pageNum) {
        mPlId = plId;
        mPageNum = pageNum;
    }

    @Override
    public RequestParameter combineParams() {
        put(SORT, VALUE_SORT);
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(PL_ID, mPlId);
        put(TYPE, ServerSideConfigs.getPlatform());
        put(PAGE_SIZE, 100);
        // The page number is passed through as given, with no empty check.
        put(PAGE_NUM, mPageNum);

        return super.combineParams();
    }
}
