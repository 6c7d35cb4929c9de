/*
 * Defines the auth request for MgtvRequestWrapper by supplying its API name, its API type value
 * and default encryption. The callback and parameter go straight to the wrapper.
 */
package com.cyvenor.tv.video.auth;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.video.data.AuthDataBean;

/**
 * 鉴权请求
 */
public class AuthRequest extends MgtvRequestWrapper<AuthDataBean> {

    public AuthRequest(TaskCallback<AuthDataBean> authResultCallback,
            RequestParameter authParameter) {
        super(authResultCallback, authParameter);
    }

    @Override
    public String getApiName() {
        return "epg5/getVodPlayUrl_ftxjoy";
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
