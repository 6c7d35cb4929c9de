/*
 * Posts to the store products_ott path and maps the reply's data field to a PayCenterBuyVipBean,
 * or to an error bean holding status and msg.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBuyVipBean;

public class PayCenterBuyVipRequest extends PayCenterBaseRequest {

    public PayCenterBuyVipRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/store/products_ott";
    }

    @Override
    public void sendRequest() {
        execute(HttpMethod.POST, false);
    }

    @Override
    public Object parseData(String response) {
        return parseBuyVip(response);
    }

    public PayCenterBuyVipBean parseBuyVip(String response) throws JSONException {
        PayCenterBuyVipBean bean = null;
        String code = getJsonValue(response, "status");
        // Logs the status and the full raw response at debug level under the base tag, before any
        // check is made.
        Logger.d("PayCenterBaseRequest", "PayCenterProductInfoRequest code=" + code + "_--_response=" +  response);
        // A missing status reads as null and fails this check, giving an error bean with a null
        // code. Status "200" with empty data also falls through, and that error bean keeps code
        // "200".
        if ("200".equals(code)) {
            String contentStr = getJsonValue(response, "data");
            if (!StringUtils.isStringEmpty(contentStr)) {
                bean = JSON.parseObject(contentStr, PayCenterBuyVipBean.class);
                bean.setMgtvPayCenterErrorCode(code);
                return bean;
            }
        }
        bean = new PayCenterBuyVipBean();
        bean = (PayCenterBuyVipBean) buildErrorBean(bean, code, getJsonValue(response, "msg"));
        return bean;
    }
}
