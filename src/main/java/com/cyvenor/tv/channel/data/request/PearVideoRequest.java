/*
 * Request for the feed "ott/v1/video/feed" under API type "shortvideo_api_addr" whose response
 * fastjson parses into a PearVideoResponseModel.
 */
package com.cyvenor.tv.channel.data.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoResponseModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class PearVideoRequest extends MgtvRequestWrapper<PearVideoResponseModel> {
    public PearVideoRequest(
            TaskCallback<PearVideoResponseModel> _callback, RequestParameter _requestParameter) {
        super(_callback, _requestParameter);
    }

    @Override
    public PearVideoResponseModel parseData(String _response) {
        // Parses without logging. JSON keys must match PearVideoResponseModel field names for
        // values to be filled, and malformed text makes fastjson throw.
        return JSON.parseObject(_response, PearVideoResponseModel.class);
    }

    @Override
    public String getApiType() {
        return "shortvideo_api_addr";
    }

    @Override
    public String getApiName() {
        return "ott/v1/video/feed";
    }
}
