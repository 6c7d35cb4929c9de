/*
 * Requests a VOD play URL, giving a fixed host key and API path, with the result typed as
 * AuthDataModel. It also sets the default-encryption flag to true.
 */
package com.cyvenor.tv.vod.data.network;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.vod.data.model.auth.AuthDataModel;

public class VodPlayUrlRequest extends MgtvRequestWrapper<AuthDataModel> {

    public VodPlayUrlRequest(TaskCallback<AuthDataModel> taskCallback, RequestParameter pars) {
        super(taskCallback, pars);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "epg5/getVodPlayUrl_v2";
    }

    @Override
    public boolean isDefaultEncrypt() {
        // Of the requests here, only this one overrides the default-encryption flag.
        return true;
    }
}
