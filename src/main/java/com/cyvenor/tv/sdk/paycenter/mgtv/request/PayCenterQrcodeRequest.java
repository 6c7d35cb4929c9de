/*
 * Posts to the getqrcodeinfo path and turns the reply into a PayCenterQrcodeBean. It reads the
 * payload from the msg field, not from data as the sibling requests do.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterQrcodeBean;

public class PayCenterQrcodeRequest extends PayCenterBaseRequest {
    public PayCenterQrcodeRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/qrcode/getqrcodeinfo";
    }

    @Override
    public void sendRequest() {
        execute(HttpMethod.POST, false);
    }

    @Override
    public Object parseData(String response) {
        return parseQrcode(response);
    }

    /**
     * For a status other than "200", msg is used only as plain error text.
     */
    public PayCenterQrcodeBean parseQrcode(String response) throws JSONException {
        PayCenterQrcodeBean bean = null;
        String code = getJsonValue(response, "status");
        if ("200".equals(code)) {
            // On status "200" the msg field is the payload. If it is empty, the fallback below
            // uses that same empty msg as the error text, giving code "200" and message "".
            String contentStr = getJsonValue(response, "msg");
            if (!StringUtils.isStringEmpty(contentStr)) {
                bean = JSON.parseObject(contentStr, PayCenterQrcodeBean.class);
                bean.setMgtvPayCenterErrorCode(code);
                return bean;
            }
        }
        bean = new PayCenterQrcodeBean();
        bean = (PayCenterQrcodeBean) buildErrorBean(bean, code, getJsonValue(response, "msg"));
        return bean;
    }


}
