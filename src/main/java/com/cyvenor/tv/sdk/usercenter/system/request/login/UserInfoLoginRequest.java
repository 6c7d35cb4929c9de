/*
 * Logs in with a mobile verification code through a POST and returns the user data as a
 * UserInfoBean, or an error bean that carries the reply's code and msg.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

/**
 * 根据验证码登录--用户信息
 */
public class UserInfoLoginRequest extends UserCenterBaseRequest<UserInfoBean> {
    public UserInfoLoginRequest(TaskCallback<UserInfoBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        return "nuc_api_addr";
    }

    @Override
    public String getApiName() {
        return "MobileCodeLogin";
    }

    @Override
    public UserInfoBean parseData(String response) {
        return parseUserInfo(response);
    }

    /**
     * Follows the same steps as the other user-center parsers: the cached parse, a check for code
     * "200" and non-empty data, then deserialization or buildErrorBean.
     */
    public UserInfoBean parseUserInfo(String response) throws JSONException {
        UserInfoBean userInfoBean;
        String code = getJsonString(response, "code");
        // Only the code is logged here; the response body is left out.
        Logger.d("UserCenterBaseRequest", "UserLoginByIdentifyCodeRequest code=" + code);
        if ("200".equals(code)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isStringEmpty(data)) {
                // The outer code is not inside data, so it is set on the bean right after.
                userInfoBean = JSON.parseObject(data, UserInfoBean.class);
                userInfoBean.setMgtvUserCenterErrorCode(code);
                return userInfoBean;
            }
        }
        // For example, {"code":"403"} with no msg gives an error bean with code "403" and an empty
        // message.
        userInfoBean = buildErrorBean(new UserInfoBean(), code, getJsonString(response, "msg"));
        return userInfoBean;
    }

    @Override
    public void send() {
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
