/*
 * WeChart login polling request: it fixes only the API type and the qrcodeinone path, and relies
 * on the inherited parseData and the base send().
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserWeChartPollingQrcodeBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

/**
 * 登录轮询(微信)
 */
public class WeChartPollingQrcodeRequest extends UserCenterBaseRequest<UserWeChartPollingQrcodeBean> {
    public WeChartPollingQrcodeRequest(TaskCallback<UserWeChartPollingQrcodeBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // Sits under the same qrcodeinone path as WeChartQrcodeRequest.
        return "qrcodeinone/pollingQrcode";
    }
}
