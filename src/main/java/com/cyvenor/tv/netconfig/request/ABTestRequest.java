/*
 * Overrides the API type key and endpoint path used for the A/B test request, whose callback
 * receives an ABTestModel. The constructor only passes the callback and parameters on to
 * MgtvRequestWrapper.
 */
package com.cyvenor.tv.netconfig.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.netconfig.bean.ABTestModel;

public class ABTestRequest extends MgtvRequestWrapper<ABTestModel> {
    public ABTestRequest(TaskCallback<ABTestModel> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // The player config and screen saver requests use this same type key.
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/start/getABTest";
    }
}
