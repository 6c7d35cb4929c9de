/*
 * Declares an endpoint for MgtvRequestWrapper through its api type and name; ChannelQualityModel
 * results go to an LFMBaseErrorCallback that folds business errors into onError.
 */
package com.cyvenor.tv.live.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;

/**
 * 频道清晰度获取
 *
 */
public class ChannelQualityRequest extends MgtvRequestWrapper<ChannelQualityModel> {
    public ChannelQualityRequest(LFMBaseErrorCallback<ChannelQualityModel> callback, RequestParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "epg/turnplay/getLiveDefinitions";
    }

}
