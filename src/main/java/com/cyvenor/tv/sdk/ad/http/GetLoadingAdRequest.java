/*
 * Requests the ad/loading api under the ad api type. Like the boot request, it hands the raw JSON
 * text on, so parsing falls to the caller.
 */
package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.adapter.config.api.ApiTypeConstants;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 加载页广告请求：the answer is the ad server's JSON, handed on as text.
 */
public class GetLoadingAdRequest extends MgtvRequestWrapper<String> {

    public GetLoadingAdRequest(TaskCallback<String> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return ApiTypeConstants.API_TYPE_AD;
    }

    @Override
    public String getApiName() {
        return "ad/loading";
    }

    @Override
    public String parseData(String response) {
        // A null answer passes through as null, so the callback must check for it.
        return response;
    }
}
