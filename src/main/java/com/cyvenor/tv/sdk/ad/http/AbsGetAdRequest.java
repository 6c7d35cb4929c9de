package com.cyvenor.tv.sdk.ad.http;

import com.cyvenor.tv.adapter.config.api.ApiTypeConstants;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.parse.xml.GetAdInfoSAXParser;

import java.nio.charset.Charset;

/**
 * An ad request on the ad server: the answer is VAST XML, parsed into an AdXmlResult. Subclasses
 * name the api.
 */
public abstract class AbsGetAdRequest extends MgtvRequestWrapper<AdXmlResult> {

    public AbsGetAdRequest(TaskCallback<AdXmlResult> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return ApiTypeConstants.API_TYPE_AD;
    }

    @Override
    public AdXmlResult parseData(String response) {
        return response == null ? null
                : new GetAdInfoSAXParser<AdXmlResult>().parser(response.getBytes(Charset.forName("UTF-8")));
    }
}
