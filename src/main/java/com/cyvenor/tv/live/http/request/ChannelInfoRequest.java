/*
 * Declares an endpoint for MgtvRequestWrapper through its api type and name; ChannelInfoModel
 * results go to an LFMBaseErrorCallback that folds business errors into onError.
 */
package com.cyvenor.tv.live.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.ChannelInfoModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;

/**
 * 直播频道信息相关接口
 *
 */
public class ChannelInfoRequest extends MgtvRequestWrapper<ChannelInfoModel> {
    public ChannelInfoRequest(LFMBaseErrorCallback<ChannelInfoModel> callback, RequestParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "epg/turnplay/getLiveChannelInfo";
    }

}
