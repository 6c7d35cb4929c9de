/*
 * Password login request: it fixes only the API type and name, and keeps the inherited parseData
 * and the base send().
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserPwdLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

/**
 * 用户名、密码登录
 */
public class PwdLoginRequest extends UserCenterBaseRequest<UserPwdLoginBean> {
    public PwdLoginRequest(TaskCallback<UserPwdLoginBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        // This class shares this API type key with the two WeChart requests.
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "passport/login";
    }
}
