/*
 * Reports data to the qrcodeinone reportData path by POST, typed for the plain PayCenterBaseBean.
 * Only sending is overridden, so the reply is parsed by inherited code.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

public class PayCenterReportDataRequest extends PayCenterBaseRequest<PayCenterBaseBean> {
    public PayCenterReportDataRequest(TaskCallback<PayCenterBaseBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "qrcodeinone/reportData";
    }

    /**
     * Posts like the store requests instead of using the base no-argument execute().
     */
    @Override
    public void sendRequest() {
        execute(HttpMethod.POST, false);
    }
}
