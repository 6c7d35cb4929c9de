/*
 * Posts to the pollingqrcode path, and parseData maps the reply's data field to a
 * PayCenterPollingBean, or to an error bean carrying status and msg.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterPollingBean;

public class PayCenterPollingRequest extends PayCenterBaseRequest {
    public PayCenterPollingRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/qrcode/pollingqrcode";
    }

    @Override
    public void sendRequest() {
        execute(HttpMethod.POST, false);
    }

    @Override
    public Object parseData(String response) {
        return parsePolling(response);
    }

    /**
     * Reading status parses and caches the whole reply, so data and msg come from the same parse.
     * Success is stamped with code "200" so success and failure share one code field.
     * {"status":"200","data":{}} still counts as success, since "{}" is non-empty, and gives a
     * bean with default fields.
     */
    public PayCenterPollingBean parsePolling(String response) throws JSONException {
        PayCenterPollingBean bean = null;
        String code = getJsonValue(response, "status");
        if ("200".equals(code)) {
            String contentStr = getJsonValue(response, "data");
            if (!StringUtils.isStringEmpty(contentStr)) {
                bean = JSON.parseObject(contentStr, PayCenterPollingBean.class);
                bean.setMgtvPayCenterErrorCode(code);
                return bean;
            }
        }
        bean = new PayCenterPollingBean();
        bean = (PayCenterPollingBean) buildErrorBean(bean, code, getJsonValue(response, "msg"));
        return bean;
    }
}
