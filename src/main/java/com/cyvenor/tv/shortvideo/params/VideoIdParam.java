/*
 * Adds the video id under vid, then lets CommonParams add the common entries.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.base.network.RequestParameter;

/**
 * <p>
 * 需要传视频id的参数
 */

public class VideoIdParam extends CommonParams {
    private static final String VID = "vid";
    private String mVid;

    public VideoIdParam(String vid) {
        mVid = vid;
    }

    @Override
    public RequestParameter combineParams() {
        put(VID, mVid);
        return super.combineParams();
    }
}
