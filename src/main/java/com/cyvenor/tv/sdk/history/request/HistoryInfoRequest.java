/*
 * Calls playHistory/v2/getHistoryInfo and parses the whole reply, data member included, with the
 * base parser into a PlayHistoryResponseModel.
 */
package com.cyvenor.tv.sdk.history.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryResponseModel;

public class HistoryInfoRequest extends BaseHistoryRequest {

    public HistoryInfoRequest(TaskCallback<PlayHistoryResponseModel> callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiName() {
        return "playHistory/v2/getHistoryInfo";
    }
}
