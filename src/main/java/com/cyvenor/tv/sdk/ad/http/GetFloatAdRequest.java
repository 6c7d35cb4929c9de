/*
 * Names the ad/float api. The base class sets the ad api type and parses the XML answer into an
 * AdXmlResult, or returns null when the answer is null.
 */
package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;

/**
 * 浮层广告请求
 */
public class GetFloatAdRequest extends AbsGetAdRequest {

    public GetFloatAdRequest(TaskCallback<AdXmlResult> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiName() {
        return "ad/float";
    }
}
