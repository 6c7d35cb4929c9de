/*
 * Fetches agreement text into a UserAgreementBean. The subclass supplies only the address key and
 * a passport path, and UserCenterBaseRequest does the rest.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserAgreementBean;

/**
 * 用户使用条款请求
 */
public class UserAgreementRequest extends UserCenterBaseRequest<UserAgreementBean> {


    public UserAgreementRequest(TaskCallback<UserAgreementBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // The only path in these files under passport, although its key is the shared
        // liveapi_api_addr.
        return "passport/getUserAgreement";
    }
}
