/*
 * Factory-client login request: it fixes only the API type and name, and keeps the inherited
 * parseData and the base send().
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.FactoryUserLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

public class FactoryLoginRequest extends UserCenterBaseRequest<FactoryUserLoginBean> {

    public FactoryLoginRequest(TaskCallback<FactoryUserLoginBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        // API type key handed to the wrapper through this override.
        return "fac_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "factory_client/login";
    }
}
