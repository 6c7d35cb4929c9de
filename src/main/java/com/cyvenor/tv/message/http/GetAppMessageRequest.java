/*
 * Request for fetching app messages with AppMessageModel as its response type; it supplies only
 * the API type key and the API name and leaves the rest of the request to MgtvRequestWrapper.
 */
package com.cyvenor.tv.message.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class GetAppMessageRequest extends MgtvRequestWrapper<AppMessageModel> {
    public GetAppMessageRequest(TaskCallback<AppMessageModel> callback,
                                RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/message/getAppOutsideMessage";
    }
}
