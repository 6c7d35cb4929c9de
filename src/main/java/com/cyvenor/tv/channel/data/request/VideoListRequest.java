/*
 * Request for "video/list" under API type "odin_vod_v2_api_addr" that returns a VideoListModel to
 * the callback.
 */
package com.cyvenor.tv.channel.data.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class VideoListRequest extends MgtvRequestWrapper<VideoListModel> {
    public VideoListRequest(TaskCallback<VideoListModel> callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public VideoListModel parseData(String _response) {
        // Fastjson maps the response by field name into VideoListModel, the same bean
        // PlaylistRequest fills, and throws on malformed JSON.
        return JSON.parseObject(_response, VideoListModel.class);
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
