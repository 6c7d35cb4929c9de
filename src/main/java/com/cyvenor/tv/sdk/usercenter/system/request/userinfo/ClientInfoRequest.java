/*
 * Decodes the reply into a ClientInfoBean through UserCenterBaseRequest, overriding only the
 * address key and the API path.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.ClientInfoBean;

/**
 * 获取客户端配置信息请求
 */
public class ClientInfoRequest extends UserCenterBaseRequest<ClientInfoBean> {

    public ClientInfoRequest(TaskCallback<ClientInfoBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // Shares liveapi_api_addr with six other requests in these files, but it is the only one
        // under the epg path.
        return "epg/getClientInfo";
    }
}
