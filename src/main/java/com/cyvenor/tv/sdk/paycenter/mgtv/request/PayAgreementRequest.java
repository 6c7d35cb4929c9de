/*
 * Fetches VIP agreement data: sendRequest posts to the protocols path, and parseData turns the
 * reply into a PayAgreementBean. The bean is either filled from the data field or built as an
 * error bean carrying status and msg.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayAgreementBean;

public class PayAgreementRequest extends PayCenterBaseRequest {

    public PayAgreementRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/store/vip/protocols";
    }

    @Override
    public void sendRequest() {
        execute(HttpMethod.POST, false);
    }

    @Override
    public Object parseData(String response) {
        return parseAgreement(response);
    }

    /**
     * Only status "200" with a non-empty data field yields a parsed bean; for example,
     * {"status":"500","msg":"busy"} gives an empty bean with code "500" and msg "busy". Malformed
     * JSON throws JSONException, which is unchecked and passes out through parseData.
     */
    public PayAgreementBean parseAgreement(String response) throws JSONException {
        PayAgreementBean bean = null;
        String code = getJsonValue(response, "status");
        if ("200".equals(code)) {
            String contentStr = getJsonValue(response, "data");
            if (!StringUtils.isStringEmpty(contentStr)) {
                bean = JSON.parseObject(contentStr, PayAgreementBean.class);
                bean.setMgtvPayCenterErrorCode(code);
                return bean;
            }
        }
        bean = new PayAgreementBean();
        bean = (PayAgreementBean) buildErrorBean(bean, code, getJsonValue(response, "msg"));
        return bean;
    }
}
