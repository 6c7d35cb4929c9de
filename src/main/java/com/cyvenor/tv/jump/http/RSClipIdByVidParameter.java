/*
 * Carries one video ID into the clip lookup request, added under "video_id" when parameters are
 * combined.
 */
package com.cyvenor.tv.jump.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 根据vid获取VRS clipId参数
 */
public class RSClipIdByVidParameter extends MgtvParameterWrapper {

    private static final String VIDEO_ID = "video_id";

    private String vid;

    public RSClipIdByVidParameter(String vid) {
        this.vid = vid;
    }

    @Override
    public RequestParameter combineParams() {
        // Same order as RSChannelIdByPktIdParameter: the key is put before the parent combines and
        // returns the parameters.
        put(VIDEO_ID, vid);
        return super.combineParams();
    }

}
