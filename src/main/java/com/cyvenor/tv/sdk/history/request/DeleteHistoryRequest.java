/*
 * Request for the playHistory/v2/delete endpoint on the history API type. Its reply is turned into
 * a PlayHistoryResponseModel after the data member is dropped.
 */
package com.cyvenor.tv.sdk.history.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryResponseModel;

public class DeleteHistoryRequest extends BaseHistoryRequest {

    @Override
    public Object parseData(String jsonStr) {
        return parseResponse(jsonStr);
    }

    public DeleteHistoryRequest(TaskCallback<PlayHistoryResponseModel> callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiName() {
        return "playHistory/v2/delete";
    }

    /**
     * Removing data before conversion leaves the model's data unset, while the other top-level
     * fields map as usual. The body must parse to a JSON object.
     */
    @Override
    public PlayHistoryResponseModel parseResponse(String jsonStr) {
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        jsonObject.remove("data");
        return JSON.toJavaObject(jsonObject, PlayHistoryResponseModel.class);
    }
}
