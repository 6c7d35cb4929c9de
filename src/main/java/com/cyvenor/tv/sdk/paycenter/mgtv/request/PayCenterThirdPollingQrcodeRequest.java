/*
 * Names the qrcodeinone QR-code polling endpoint under the liveapi API type, typed for a
 * PayCenterThirdPollingQrcodeBean. It keeps the base execute() and inherited parsing, so only the
 * type and path differ from its siblings.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterThirdPollingQrcodeBean;

public class PayCenterThirdPollingQrcodeRequest extends PayCenterBaseRequest<PayCenterThirdPollingQrcodeBean> {
    public PayCenterThirdPollingQrcodeRequest(TaskCallback<PayCenterThirdPollingQrcodeBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "qrcodeinone/pollingQrcode";
    }
}
