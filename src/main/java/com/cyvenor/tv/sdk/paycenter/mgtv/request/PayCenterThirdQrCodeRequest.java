/*
 * Names the qrcodeinone endpoint that fetches QR-code info under the liveapi API type, typed for a
 * PayCenterThirdQrCodeBean. Sending and parsing are inherited unchanged.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterThirdQrCodeBean;

public class PayCenterThirdQrCodeRequest extends PayCenterBaseRequest<PayCenterThirdQrCodeBean> {

    public PayCenterThirdQrCodeRequest(TaskCallback<PayCenterThirdQrCodeBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "qrcodeinone/getQRCodeInfo";
    }
}
