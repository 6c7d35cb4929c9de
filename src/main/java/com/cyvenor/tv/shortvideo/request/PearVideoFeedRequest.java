/*
 * Feed request on the "shortvideo_api_addr" group, calling "ott/v1/video/feed". It parses the body
 * into PearVideoResponseModel for ContentPresenter's pear-feed paging.
 */
package com.cyvenor.tv.shortvideo.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.shortvideo.data.model.PearVideoResponseModel;

public class PearVideoFeedRequest extends MgtvRequestWrapper {
    @Override
    public Object parseData(String data) {
        return parsePearVideo(data);
    }

    public PearVideoFeedRequest(TaskCallback callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    /**
     * Unlike VideoInfoRequest, this does not catch fastjson parse exceptions, so they reach the
     * caller of parseData.
     */
    public PearVideoResponseModel parsePearVideo(String data){
        return JSON.parseObject(data, PearVideoResponseModel.class);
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
