/*
 * Ad request that sets only the API name "ott/page". The API type, the sending and the parsing
 * into an AdXmlResult for the callback all come from AbsGetAdRequest.
 */
package com.cyvenor.tv.channel.data.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.ad.http.AbsGetAdRequest;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;

public class AdRequest extends AbsGetAdRequest {

    public AdRequest(TaskCallback<AdXmlResult> callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiName() {
        return "ott/page";
    }
}
