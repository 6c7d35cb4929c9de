/*
 * Posts to the v4 products_ott path and maps the reply's data field to a PayInfoBean, or to an
 * error bean carrying status and msg when the call did not succeed.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayInfoBean;

public class PayCenterV4ProductInfoRequest extends PayCenterBaseRequest {
    public PayCenterV4ProductInfoRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/store/v4/products_ott";
    }

    @Override
    public void sendRequest() {
        execute(HttpMethod.POST, false);
    }

    @Override
    public Object parseData(String response) {
        return parseV4ProductInfo(response);
    }

    public PayInfoBean parseV4ProductInfo(String response) throws JSONException {
        // Status is read first so it can be logged at info level together with the raw response,
        // even when binding data to the bean later throws.
        String code = getJsonValue(response, "status");
        Logger.i("PayCenterBaseRequest", "PayCenterV4ProductInfoRequest code=" + code + "_--_response=" +  response);

        PayInfoBean bean = null;

        if ("200".equals(code)) {
            String contentStr = getJsonValue(response, "data");
            if (!StringUtils.isStringEmpty(contentStr)) {
                bean = JSON.parseObject(contentStr, PayInfoBean.class);
                bean.setMgtvPayCenterErrorCode(code);
                return bean;
            }
        }

        // Reached for any status other than "200", or for an empty data field; for example,
        // {"status":"200"} with no data gives code "200" and message "".
        bean = new PayInfoBean();
        bean = (PayInfoBean) buildErrorBean(bean, code, getJsonValue(response, "msg"));
        return bean;
    }

}
