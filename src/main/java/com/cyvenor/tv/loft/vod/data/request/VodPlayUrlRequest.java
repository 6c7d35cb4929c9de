/*
 * Requests a play URL with an AuthParameter2 and is typed for AuthDataModel results, using the API
 * type and name returned below. isDefaultEncrypt answers true for this request.
 */
package com.cyvenor.tv.loft.vod.data.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.loft.vod.data.model.auth.AuthDataModel;
import com.cyvenor.tv.loft.vod.data.param.AuthParameter2;

public class VodPlayUrlRequest extends MgtvRequestWrapper<AuthDataModel> {
    public VodPlayUrlRequest(TaskCallback callback, AuthParameter2 parameter){
        super(callback, parameter);
    }

    @Override
    public String getApiName() {
        return "epg5/getVodPlayUrl_v2";
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public boolean isDefaultEncrypt() {
        return true;
    }
}
