/*
 * Names the endpoint that fetches a payment QR code, typed for an OsPayQrCodeInfoBean. Sending
 * uses the base no-argument execute(), and parsing is left to inherited code.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.OsPayQrCodeInfoBean;

public class OsPayQrCodeRequest extends PayCenterBaseRequest<OsPayQrCodeInfoBean> {

    public OsPayQrCodeRequest(TaskCallback<OsPayQrCodeInfoBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/inottpay/getPayQrcode";
    }
}
