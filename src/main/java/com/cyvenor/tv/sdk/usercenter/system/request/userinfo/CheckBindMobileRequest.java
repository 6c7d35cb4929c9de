/*
 * Adds nothing beyond an address key and a path, so sending, and decoding into a
 * CheckBindMobileBean, follow UserCenterBaseRequest unchanged.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.CheckBindMobileBean;

/**
 * TV盒子请求用户是否绑定手机号
 */
public class CheckBindMobileRequest extends UserCenterBaseRequest<CheckBindMobileBean> {

    public CheckBindMobileRequest(TaskCallback<CheckBindMobileBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // The only request in these files that pairs fac_ott_api_addr with a factory_client path.
        return "fac_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "factory_client/checkBindMobile";
    }
}
