/*
 * Builds parameters for a playlist's video list. It sends descending sort, the app version name,
 * the playlist id from the constructor and the platform as type, and then the parent class
 * finishes the set.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;

public class VideoPlayListParams extends RequestParameter {
    private static final String SORT = "sort";
    private static final String VALUE_SORT = "desc";
    private final String VERSION = "version";
    private final String PL_ID = "plId";
    private final String TYPE = "type";
    private String mPlId;

    public VideoPlayListParams(String plId) {
        this.mPlId = plId;
    }

    @Override
    public RequestParameter combineParams() {
        put(SORT, VALUE_SORT);
        put(VERSION, ServerSideConfigs.getAppVerName());
        // The playlist id is sent as given, even if it is null.
        put(PL_ID, mPlId);
        put(TYPE, ServerSideConfigs.getPlatform());

        return super.combineParams();
    }
}
