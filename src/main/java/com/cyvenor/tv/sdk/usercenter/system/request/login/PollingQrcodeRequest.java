/*
 * Polls the state of a QR-code login with a POST. A successful reply holds a nested data object
 * whose own code and ticket are copied into a UserPollingQrcodeBean; any other reply becomes an
 * error bean.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserPollingQrcodeBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

/**
 * 扫码 -轮训
 */
public class PollingQrcodeRequest extends UserCenterBaseRequest<UserPollingQrcodeBean> {
    /**
     * Key of the ticket inside the nested data object.
     */
    private final String ticketKey = "ticket";

    public PollingQrcodeRequest(TaskCallback<UserPollingQrcodeBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        return "nuc_api_addr";
    }

    @Override
    public String getApiName() {
        return "Polling";
    }

    @Override
    public UserPollingQrcodeBean parseData(String response) {
        return parsePollingQrcode(response);
    }

    /**
     * 扫码 -轮训返回结果
     */
    public UserPollingQrcodeBean parsePollingQrcode(String response) throws JSONException {
        // Two codes are involved: the outer code marks whether the call succeeded, and the code
        // inside data becomes the bean's status code.
        UserPollingQrcodeBean userPollingBean = null;
        String code = getJsonString(response, "code");
        // 响应中含登录ticket，不写入日志
        Logger.d("UserCenterBaseRequest", "UserLoginPollingRequest code=" + code);
        if ("200".equals(code)) {
            // getString returns the nested object as JSON text, which is then parsed a second
            // time.
            String data = getJsonString(response, "data");
            if (!StringUtils.isStringEmpty(data)) {
                userPollingBean = new UserPollingQrcodeBean();
                // For example, data {"code":"1","ticket":"t"} gives status code "1" and ticket
                // "t", and the error code is set to "200".
                JSONObject jsonObject = JSON.parseObject(data);
                // If data parses to null, the bean still returns with only the outer code set and
                // no status code or ticket.
                if (jsonObject != null) {
                    String statusCode = jsonObject.getString("code");
                    String qrUrl = jsonObject.getString(ticketKey);
                    userPollingBean.setStatusCode(statusCode);
                    userPollingBean.setTicket(qrUrl);
                }
                userPollingBean.setMgtvUserCenterErrorCode(code);
                return userPollingBean;
            }
        }
        // Reached on any code other than "200" or on empty data; the message comes from msg.
        userPollingBean = buildErrorBean(new UserPollingQrcodeBean(), code, getJsonString(response, "msg"));
        return userPollingBean;
    }

    @Override
    public void send() {
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
