/*
 * Request on "odin_vod_v2_api_addr", calling "video/relative", with the result parsed into
 * VideoTitBitsModel. ContentPresenter sends it for intact videos that have a partId, and it
 * carries no page number.
 */
package com.cyvenor.tv.shortvideo.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.shortvideo.data.model.VideoTitBitsModel;

public class RelativeVideoRequest extends MgtvRequestWrapper {

    @Override
    public Object parseData(String data) {
        return parseVideoTitBits(data);
    }

    public VideoTitBitsModel parseVideoTitBits(String data){
        return JSON.parseObject(data, VideoTitBitsModel.class);
    }

    public RelativeVideoRequest(TaskCallback callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "odin_vod_v2_api_addr";
    }

    @Override
    public String getApiName() {
        return "video/relative";
    }

}
