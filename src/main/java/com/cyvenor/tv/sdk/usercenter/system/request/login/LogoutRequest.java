/*
 * Logout request sent as a POST; its parser copies the reply's code and msg into a plain
 * UserCenterBaseBean without judging success.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.login;

import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

public class LogoutRequest extends UserCenterBaseRequest<UserCenterBaseBean> {
    public LogoutRequest(TaskCallback<UserCenterBaseBean> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    @Override
    public String getApiType() {
        return "nuc_api_addr";
    }

    @Override
    public String getApiName() {
        return "Logout";
    }

    @Override
    public UserCenterBaseBean parseData(String response) {
        return parseLogout(response);
    }

    /**
     * Never builds an error bean, so the caller must check the stored code itself; a missing msg
     * stays null here, not the empty string that buildErrorBean would store.
     */
    public UserCenterBaseBean parseLogout(String response) throws JSONException {
        Logger.d("UserCenterBaseRequest", "UserLoginOutRequest response=" + response);
        UserCenterBaseBean bean = new UserCenterBaseBean();
        String code = getJsonString(response, "code");
        String msg = getJsonString(response, "msg");
        bean.setMgtvUserCenterErrorCode(code);
        bean.setMgtvUserCenterErrorMsg(msg);
        return bean;
    }


    @Override
    public void send() {
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
