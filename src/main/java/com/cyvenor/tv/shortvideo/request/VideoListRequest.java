/*
 * Clip-list page request on "odin_vod_v2_api_addr", calling "video/list". It parses into
 * VideoListModel, and ContentPresenter pages it with ClipPageParams.
 */
package com.cyvenor.tv.shortvideo.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.shortvideo.data.model.VideoListModel;

public class VideoListRequest extends MgtvRequestWrapper {
    @Override
    public Object parseData(String data) {
        return parseVideoList(data);
    }

    public VideoListRequest(TaskCallback callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    public VideoListModel parseVideoList(String data){
        return JSON.parseObject(data, VideoListModel.class);
    }

    @Override
    public String getApiType() {
        return "odin_vod_v2_api_addr";
    }

    @Override
    public String getApiName() {
        return "video/list";
    }



}
