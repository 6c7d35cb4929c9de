/*
 * Request on "odin_vod_v2_api_addr", calling "video/info", parsed into VideoInfoModel.
 * ContentPresenter uses it both for the first list load and for quality lookup before
 * authorization.
 */
package com.cyvenor.tv.shortvideo.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoModel;

public class VideoInfoRequest extends MgtvRequestWrapper{
    @Override
    public Object parseData(String data) {
        return parseVideoInfo(data);
    }

    public VideoInfoRequest(TaskCallback callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    public VideoInfoModel parseVideoInfo(String data){
        VideoInfoModel ret = null;
        // Any parse exception is logged and turned into a null result, so a malformed body does
        // not throw out of parseData.
        try {
            ret = JSON.parseObject(data, VideoInfoModel.class);
        }catch (Exception e){
            Logger.error("VideoInfoTask","paseData error !!! ");
        }
        return ret;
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
