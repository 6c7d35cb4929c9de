/*
 * Declares one endpoint for MgtvRequestWrapper by returning the api type and api name strings;
 * results are delivered as ActivityLiveInfoModel to an LFMBaseErrorCallback built from an
 * ActivityLiveInfoParameter.
 */
package com.cyvenor.tv.live.http.request;

import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;
import com.cyvenor.tv.live.http.parameter.ActivityLiveInfoParameter;

/**
 * 活动频道播放信息相关接口
 *
 */
public class ActivityLiveInfoRequest extends MgtvRequestWrapper<ActivityLiveInfoModel> {
    public ActivityLiveInfoRequest(LFMBaseErrorCallback<ActivityLiveInfoModel> callback, ActivityLiveInfoParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "epg/turnplay/getLiveActivityDetailChannelInfos";
    }
}
