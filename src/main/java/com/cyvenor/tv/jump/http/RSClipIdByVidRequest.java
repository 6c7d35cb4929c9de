/*
 * Names the endpoint for looking up a VRS clip ID from a video ID, with results typed as
 * RSClipIdByVidBean for the given callback.
 */
package com.cyvenor.tv.jump.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 根据vid获取VRS clipId请求
 */
public class RSClipIdByVidRequest extends MgtvRequestWrapper<RSClipIdByVidBean> {

    public RSClipIdByVidRequest(TaskCallback<RSClipIdByVidBean> callback, RequestParameter entity) {
        super(callback, entity);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {

        // Same API type as the channel lookup; only this path differs.
        return "epg5/getVRSClipIdByVideoId";
    }

}
