/*
 * Lists tickets already used, decoded into the same UserTicketsListBean type as
 * UserTicketsListRequest. Transport and parsing come from UserCenterBaseRequest.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;

/**
 * 用户已使用的观影券信息
 */
public class UserUsedTicketsListRequest extends UserCenterBaseRequest<UserTicketsListBean> {


    public UserUsedTicketsListRequest(TaskCallback<UserTicketsListBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // Callers reading either ticket list share one bean type, so the path alone decides which
        // list arrives.
        return "aaa/viewCouponUsedList";
    }
}
