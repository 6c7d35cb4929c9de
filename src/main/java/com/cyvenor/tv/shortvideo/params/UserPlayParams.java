/*
 * Builds the parameters for requesting a play link: app version, platform type and the user's uuid
 * as uid are always put, and partId, clipId and plId are each added only when non-empty before the
 * superclass combines them.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;

/**
 * Description 请求播放链接参数
 */
public class UserPlayParams extends RequestParameter {

    private final String UID = "uid";
    private final String CLIP_ID = "clipId";
    private final String PL_ID = "plId";
    private final String PART_ID = "partId";
    private final String VERSION = "version";
    private final String TYPE = "type";
    private String mPartId;
    private String mClipId;
    private String mPlId;

    public UserPlayParams(String partId, String clipId, String plId) {
        mPartId = partId;
        mClipId = clipId;
        mPlId = plId;
    }

    @Override
    public RequestParameter combineParams() {
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(TYPE, ServerSideConfigs.getPlatform());
        // uid carries the same account uuid that CommonParams sends under uuid.
        put(UID, AdapterUserPayManager.getInstance().getUuid());


        if (!StringUtils.isEmpty(mPartId)) {
            put(PART_ID, mPartId);
        }

        if (!StringUtils.isEmpty(mClipId)) {
            put(CLIP_ID, mClipId);
        }

        if (!StringUtils.isEmpty(mPlId)) {
            put(PL_ID, mPlId);
        }

        return super.combineParams();
    }
}
