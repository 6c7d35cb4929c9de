/*
 * Opens the QR-code connection with a POST and maps the reply onto a UserQrConnectBean: the data
 * object when the code is "200" and data is non-empty, otherwise an error bean.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserQrConnectBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

/**
 * 扫码 -连接客户端
 */
public class QrConnectRequest extends UserCenterBaseRequest<UserQrConnectBean> {
    public QrConnectRequest(TaskCallback<UserQrConnectBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        return "nuc_api_addr";
    }

    @Override
    public String getApiName() {
        return "QrConnect";
    }

    @Override
    public UserQrConnectBean parseData(String response) {
        return parseQrConnect(response);
    }

    /**
     * 扫码 -连接服务器
     */
    public UserQrConnectBean parseQrConnect(String response) throws JSONException {
        UserQrConnectBean qrConnectBean;
        // Parses and caches the response; data and msg are read from the cached object.
        String code = getJsonString(response, "code");
        // The full response text is written to the debug log along with the code.
        Logger.d("UserCenterBaseRequest", "UserQrConnectRequest code=" + code + "--response=" + response);
        if ("200".equals(code)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isStringEmpty(data)) {
                // Built straight from the data JSON, so the fields come from the server's data
                // object, and the outer code is set on the next line.
                qrConnectBean = JSON.parseObject(data, UserQrConnectBean.class);
                qrConnectBean.setMgtvUserCenterErrorCode(code);
                return qrConnectBean;
            }
        }
        // For example, a reply with no code field gives an error bean whose code is null and whose
        // message is msg, or empty when msg is absent.
        qrConnectBean = buildErrorBean(new UserQrConnectBean(), code, getJsonString(response, "msg"));
        return qrConnectBean;
    }

    @Override
    public void send() {
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
