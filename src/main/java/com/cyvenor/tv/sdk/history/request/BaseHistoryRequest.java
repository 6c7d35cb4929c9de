/*
 * Shared base for history calls: it fixes the API type key and parses each reply body straight
 * into a PlayHistoryResponseModel, which subclasses may override. Subclasses supply the endpoint
 * name.
 */
package com.cyvenor.tv.sdk.history.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryResponseModel;

public abstract class BaseHistoryRequest extends MgtvRequestWrapper {

    @Override
    public Object parseData(String jsonStr) {
        return parseResponse(jsonStr);
    }

    /**
     * Package-private, so only request classes in this package can extend it.
     */
    BaseHistoryRequest(TaskCallback callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "history_api_addr";
    }

    public PlayHistoryResponseModel parseResponse(String jsonStr) {
        return JSON.parseObject(jsonStr, PlayHistoryResponseModel.class);
    }
}
