/*
 * Request built directly on BaseRequest. It takes its main path and its fallback paths from the
 * DispatchUrlParams given at construction, and parses the body into CDNUrlModel with fastjson.
 */
package com.cyvenor.tv.shortvideo.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.shortvideo.data.model.CDNUrlModel;
import com.cyvenor.tv.shortvideo.params.DispatchUrlParams;

import java.util.List;

public class CdnUrlRequest extends BaseRequest {
    private DispatchUrlParams pathProvider;
    private final int retryLimit = 3;

    @Override
    public Object parseData(String data) {
        return JSON.parseObject(data, CDNUrlModel.class);
    }

    public CdnUrlRequest(TaskCallback callback, DispatchUrlParams requestParameter) {
        super(callback, requestParameter);
        this.pathProvider = requestParameter;
        // Overrides the inherited retry count after the super constructor has run, which allows up
        // to 3 retries.
        mMaxRetryCount = retryLimit;
    }

    @Override
    public List<String> getRetryPaths() {
        // With no parameters there are no fallback paths and no request path.
        return pathProvider == null ? null : pathProvider.getRetryPaths();
    }

    @Override
    public String getRequestPath() {
        return pathProvider == null ? null : pathProvider.getUrl();
    }
}
