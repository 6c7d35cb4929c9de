/*
 * Fetches basic user info into a UserInfoBean. parseData calls parseUserInfo, which treats code
 * "200" with non-empty data as success and otherwise builds an error bean from code and msg. send
 * is overridden so the request is always a POST through execute.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;

/**
 * 获取用户基本信息请求
 */
public class UserInfoRequest extends UserCenterBaseRequest {

    @Override
    public Object parseData(String response) {

        return parseUserInfo(response);
    }

    public UserInfoRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "nuc_api_addr";
    }

    @Override
    public String getApiName() {
        return "GetUserInfo";
    }

    /**
     * The status field here is named code, unlike the status or err fields used elsewhere.
     * fastjson's unchecked JSONException from a malformed data value escapes parseData.
     */
    public UserInfoBean parseUserInfo(String response) throws JSONException {

        String code = getJsonString(response, "code");
        // The response holds the ticket and user data, so only the code is logged.
        Logger.d("UserCenterBaseRequest", "GetUserInfoByTicketRequest code=" + code);
        // Both checks must hold: for example, {"code":"200","data":""} still returns an error
        // bean, tagged "200" and carrying whatever msg holds.
        if ("200".equals(code)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isEmpty(data)) {
                UserInfoBean errorBean = JSON.parseObject(data, UserInfoBean.class);
                errorBean.setMgtvUserCenterErrorCode(code);
                return errorBean;
            }
        }
        String msg = getJsonString(response, "msg");
        // The failure bean reuses the same code value that was checked above, so
        // {"code":"401","msg":"x"} gives code "401" and message "x".
        return (UserInfoBean) buildErrorBean(new UserInfoBean(), code, msg);
    }

    @Override
    public void send() {
        // POST is forced here, while requests without this override use the base send.
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
