/*
 * Request for the API name "inott/cooperate/extend/globalOutHang" under API type
 * "in_ott_api_addr", returning a RecommendModel to the callback. With no parseData override,
 * parsing is left to MgtvRequestWrapper.
 */
package com.cyvenor.tv.channel.data.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.RecommendModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class GlobalOutHangRequest extends MgtvRequestWrapper<RecommendModel> {
    public GlobalOutHangRequest(TaskCallback<RecommendModel> callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/cooperate/extend/globalOutHang";
    }

}
