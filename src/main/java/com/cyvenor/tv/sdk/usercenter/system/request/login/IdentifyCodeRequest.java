/*
 * Requests a mobile verification code with a POST and converts the reply into an IdentifyCodeBean:
 * the data object on success, or an error bean that carries the code and msg.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.IdentifyCodeBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

/**
 * 获取验证码
 */
public class IdentifyCodeRequest extends UserCenterBaseRequest<IdentifyCodeBean> {
    public IdentifyCodeRequest(TaskCallback<IdentifyCodeBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        return "nuc_api_addr";
    }

    @Override
    public String getApiName() {
        return "GetMobileCode";
    }

    @Override
    public IdentifyCodeBean parseData(String response) {
        return parseIdentifyCode(response);
    }

    public IdentifyCodeBean parseIdentifyCode(String response) throws JSONException {
        IdentifyCodeBean identifyCodeBean;
        // The first getJsonString call parses and caches the whole response; the later reads of
        // data and msg reuse it.
        String code = getJsonString(response, "code");
        Logger.d("UserCenterBaseRequest", "UserIdentifyCodeRequest code=" + code + "_--_response=" + response);
        // Success needs both code "200" and a non-empty data field; for example
        // {"code":"500","msg":"busy"} ends at the error bean with code "500" and message "busy".
        if ("200".equals(code)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isStringEmpty(data)) {
                identifyCodeBean = JSON.parseObject(data, IdentifyCodeBean.class);
                // The deserialized data carries no user-center code, so the outer code is copied
                // in.
                identifyCodeBean.setMgtvUserCenterErrorCode(code);
                return identifyCodeBean;
            }
        }
        identifyCodeBean = buildErrorBean(new IdentifyCodeBean(), code, getJsonString(response, "msg"));
        return identifyCodeBean;
    }

    @Override
    public void send() {
        // Sent as a POST instead of the base send().
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
