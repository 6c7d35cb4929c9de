package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.TaskCallback;

/**
 * A GET of a full URL the ad XML gave (impression, tracking, error); the answer body is not used
 * beyond being handed on as text.
 */
public class CommonAdRequest extends BaseRequest<String> {
    private String url;

    public CommonAdRequest(String url, TaskCallback<String> callback) {
        super(callback, null);
        this.url = url;
    }

    @Override
    public String getRequestPath() {
        return url;
    }

    @Override
    public String parseData(String response) {
        return response;
    }
}
