/*
 * Declares an endpoint for MgtvRequestWrapper through its api type and name and turns on
 * isDefaultEncrypt. Because it takes an LFMExtendedCallback, each LiveAuthModel result or error
 * also carries a timestamp and parameter.
 */
package com.cyvenor.tv.live.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.LiveAuthModel;
import com.cyvenor.tv.live.http.callback.LFMExtendedCallback;

public class LiveAuthRequest extends MgtvRequestWrapper<LiveAuthModel> {
    public LiveAuthRequest(LFMExtendedCallback<LiveAuthModel> callback, RequestParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "epg/turnplay/getLivePlayUrl";
    }

    @Override
    public boolean isDefaultEncrypt() {
        return true;
    }
}
