/*
 * Request type for AuthDataModel on the "liveapi_api_addr" address group, calling
 * "epg5/getVodPlayUrl_v2". It is the only request class shown that overrides isDefaultEncrypt to
 * return true.
 */
package com.cyvenor.tv.shortvideo.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.shortvideo.data.model.AuthDataModel;

public class AuthRequest extends MgtvRequestWrapper<AuthDataModel> {

    public AuthRequest(TaskCallback callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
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
        return true;
    }
}
