/*
 * Lists the user's viewing tickets as a UserTicketsListBean. Parsing and sending are inherited
 * from UserCenterBaseRequest, and only the key and path are set here.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;

/**
 * 用户的观影券信息
 */
public class UserTicketsListRequest extends UserCenterBaseRequest<UserTicketsListBean> {

    public UserTicketsListRequest(TaskCallback<UserTicketsListBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // Same key and bean type as UserUsedTicketsListRequest; only this path differs.
        return "aaa/viewCouponList";
    }
}
