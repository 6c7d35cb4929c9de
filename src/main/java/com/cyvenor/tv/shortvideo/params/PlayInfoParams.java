/*
 * Builds the play-info request: each call puts the device MAC, app version, platform type,
 * keepPlay "1" and the user ticket, then adds partId, clipId and plId only when each is non-empty,
 * so any combination of ids can be sent.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;

public class PlayInfoParams extends RequestParameter {

    private final String TICKET = "ticket";
    private final String KEEP_PLAY = "keepPlay";
    private final String MAC = "mac";
    private final String CLIP_ID = "clipId";
    private final String PL_ID = "plId";
    private final String PART_ID = "partId";
    private final String VERSION = "version";
    private final String TYPE = "type";
    private String mPartId;
    private String mClipId;
    private String mPlId;

    public PlayInfoParams(String partId, String clipId, String plId) {
        mPartId = partId;
        mClipId = clipId;
        mPlId = plId;
    }

    @Override
    public RequestParameter combineParams() {
        put(MAC, SystemUtil.getMac());
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(TYPE, ServerSideConfigs.getPlatform());
        put(KEEP_PLAY, "1");
        put(TICKET, AdapterUserPayManager.getInstance().getTicket());

        // Empty or null ids are left out rather than sent as empty values.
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
