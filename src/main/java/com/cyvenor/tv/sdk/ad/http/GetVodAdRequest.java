/*
 * Names the ad/vod api. Everything else, from the ad api type to parsing the XML answer into an
 * AdXmlResult, is inherited.
 */
package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;

/**
 * 前贴片（点播）广告请求
 */
public class GetVodAdRequest extends AbsGetAdRequest {

    public GetVodAdRequest(TaskCallback<AdXmlResult> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiName() {
        return "ad/vod";
    }
}
