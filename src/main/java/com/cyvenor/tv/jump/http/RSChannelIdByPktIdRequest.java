/*
 * Names the endpoint for looking up a VRS channel ID from a packet ID, with results typed as
 * RSChannelIdByPktBean for the given callback.
 */
package com.cyvenor.tv.jump.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 根据栏目ID获取VRS频道请求
 */
public class RSChannelIdByPktIdRequest extends MgtvRequestWrapper<RSChannelIdByPktBean> {

    public RSChannelIdByPktIdRequest(TaskCallback<RSChannelIdByPktBean> callback, RequestParameter entity) {
        super(callback, entity);
    }

    @Override
    public String getApiType() {
        // Shared with RSClipIdByVidRequest, so both endpoints use the same API type key.
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {

        return "epg5/getVRSChannelIdByPacketId";
    }

}
