/*
 * Playlist-page request on "odin_vod_v2_api_addr", calling "playlist/list". It parses into
 * VideoListModel, the same model VideoListRequest uses, so ContentPresenter can serve both with
 * one callback.
 */
package com.cyvenor.tv.shortvideo.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.shortvideo.data.model.VideoListModel;

public class PlaylistRequest extends MgtvRequestWrapper {
    public PlaylistRequest(TaskCallback callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "odin_vod_v2_api_addr";
    }

    @Override
    public String getApiName() {
        return "playlist/list";
    }

    @Override
    public Object parseData(String data) {
        return parsePlaylist(data);
    }

    public VideoListModel parsePlaylist(String data){
        return JSON.parseObject(data, VideoListModel.class);
    }
}
