/*
 * Names the QR-code payment polling endpoint for the inherited request flow. There is no
 * sendRequest or parseData override, so it is sent by the base execute() and parsed by inherited
 * code.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.OsPayQrCodePollingBean;

public class OsPayQrCodePollingRequest extends PayCenterBaseRequest<OsPayQrCodePollingBean> {

    public OsPayQrCodePollingRequest(TaskCallback<OsPayQrCodePollingBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/inottpay/pollingPayQrcode";
    }
}
