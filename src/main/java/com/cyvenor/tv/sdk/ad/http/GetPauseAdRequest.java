/*
 * Names the ad/pause api. The shared base handles the ad api type and turns the XML answer into an
 * AdXmlResult, or null for no answer.
 */
package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;

/**
 * 暂停贴片广告请求
 */
public class GetPauseAdRequest extends AbsGetAdRequest {

    public GetPauseAdRequest(TaskCallback<AdXmlResult> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiName() {
        return "ad/pause";
    }
}
