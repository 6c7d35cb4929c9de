/*
 * Builds parameters for a clip's video list. It sends descending sort, the app version name, the
 * clip id, the page size as the string it was given, the platform as type and a fixed showType of
 * "1". The parent class then adds its own entries.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;

public class VideoListParams extends RequestParameter {
    private static final String SORT = "sort";
    private static final String VALUE_SORT = "desc";
    private final String VERSION = "version";
    private final String CLIP_ID = "clipId";
    private final String PAGE_SIZE = "pageSize";
    private final String TYPE = "type";
    private final String SHOW_TYPE = "showType";
    private String mClipId;
    private String mPageSize;


    /**
     * Both values are stored as passed and sent without checks, even if null.
     */
    public VideoListParams(String clipId, String pageSize) {
        this.mClipId = clipId;
        this.mPageSize = pageSize;
    }

    @Override
    public RequestParameter combineParams() {
        put(SORT, VALUE_SORT);
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(CLIP_ID, mClipId);
        put(PAGE_SIZE, mPageSize);
        put(TYPE, ServerSideConfigs.getPlatform());
        put(SHOW_TYPE, "1");
        return super.combineParams();
    }
}
