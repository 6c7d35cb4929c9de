/*
 * Gets the WeChart login QR-code information; it fixes only the API type and name and keeps the
 * inherited parseData and the base send().
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserQrConnectWeChartBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

/**
 * 生成登录二维码(微信)
 */
public class WeChartQrcodeRequest extends UserCenterBaseRequest<UserQrConnectWeChartBean> {
    public WeChartQrcodeRequest(TaskCallback<UserQrConnectWeChartBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // Same API type as the matching polling request, WeChartPollingQrcodeRequest.
        return "qrcodeinone/getQRCodeInfo";
    }
}
