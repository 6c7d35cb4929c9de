/*
 * Requests video info and parses the JSON response into BaseModel<VideoInfoModel> with fastjson,
 * using a type token built once. Any parse exception is logged and turned into a null result, so
 * callers of parseData must handle null.
 */
package com.cyvenor.tv.loft.vod.data.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.loft.vod.data.model.BaseModel;
import com.cyvenor.tv.loft.vod.data.model.videoInfo.VideoInfoModel;

import java.lang.reflect.Type;

public class VideoInfoRequest extends MgtvRequestWrapper {
    /**
     * The anonymous TypeReference subclass keeps the full generic type, so fastjson can build the
     * nested VideoInfoModel instead of a bare BaseModel.
     */
    static final Type videoInfoType = new TypeReference<BaseModel<VideoInfoModel>>() {
    }.getType();

    @Override
    public Object parseData(String response) {
        return parseVideoInfo(response);
    }

    public VideoInfoRequest(TaskCallback callback, RequestParameter param){
        super(callback, param);
    }

    public BaseModel<VideoInfoModel> parseVideoInfo(String response) {
        BaseModel<VideoInfoModel> videoInfoModel;
        // Logs the whole response body at debug level on every parse.
        Logger.d("VideoInfoTask", "response = " + response);
        try {
            videoInfoModel = JSON.parseObject(response, videoInfoType);
        } catch (Exception e) {
            videoInfoModel = null;
            Logger.e("VideoInfoTask", "paseData error !!! ");
        }
        return videoInfoModel;
    }

    @Override
    public String getApiType() {
        return "odin_vod_v2_api_addr";
    }

    @Override
    public String getApiName() {
        return "video/info";
    }
}
