/*
 * Names the ad/mid api. Sending, the ad api type and parsing the XML answer into an AdXmlResult
 * all come from AbsGetAdRequest.
 */
package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;

/**
 * 中插广告请求
 */
public class GetMidAdRequest extends AbsGetAdRequest {

    public GetMidAdRequest(TaskCallback<AdXmlResult> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiName() {
        return "ad/mid";
    }
}
