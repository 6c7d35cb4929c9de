/*
 * Fetches a service list as a UniServerListBean. Sending and parsing are left to
 * UserCenterBaseRequest, and only the address key and API path are overridden.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.inott;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UniServerListBean;

/**
 * 获取环球卡服务列表信息
 */
public class UniServerListRequest extends UserCenterBaseRequest<UniServerListBean> {

    public UniServerListRequest(TaskCallback<UniServerListBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        // The path is the only thing that sets this class apart from UniCardsRequest and
        // UniUseCouponRequest, which share its address key.
        return "inott/aaa/uniServerList";
    }
}
