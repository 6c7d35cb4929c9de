/*
 * Requests video details from a fixed host key and path and parses the JSON reply into
 * VideoInfoModel. Parse failures are swallowed: parseVideoInfo logs them and returns null, so
 * callers must handle a null model.
 */
package com.cyvenor.tv.vod.data.network;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;

public class VideoInfoRequest extends MgtvRequestWrapper<VideoInfoModel> {
    private static final String TAG = "VideoInfoTask";

    public VideoInfoRequest(TaskCallback taskCallback, RequestParameter pars) {
        super(taskCallback, pars);
    }

    /**
     * 解析视频详情信息
     * 
     * @param response 返回的json数据
     */
    public VideoInfoModel parseVideoInfo(String response) {
        // Logs the whole response at debug level before parsing.
        Logger.d(TAG, "response = " + response);
        VideoInfoModel model = null;
        try {
            model = JSON.parseObject(response, VideoInfoModel.class);
        } catch (Exception e) {
            // The response body is not logged on failure, only that parsing failed.
            Logger.e(TAG, "paseData error !!! ");
        }
        return model;
    }

    @Override
    public String getApiType() {
        return "odin_vod_v2_api_addr";
    }

    @Override
    public String getApiName() {
        return "video/info";
    }

    @Override
    public VideoInfoModel parseData(String result) {
        return parseVideoInfo(result);
    }
}
