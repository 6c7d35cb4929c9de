/*
 * Turns a card-bind reply into a MachineCardBindBean. parseData delegates to parseMachineCardBind,
 * which treats an err of "0" with a non-empty msg as success and otherwise builds an error bean
 * from status and msg. send is overridden so the call always goes out as a POST through execute.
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
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.MachineCardBindBean;

/**
 * TV盒子卡票绑定请求
 */
public class MachineCardBindRequest extends UserCenterBaseRequest {

    @Override
    public Object parseData(String response) {

        return parseMachineCardBind(response);
    }

    public MachineCardBindRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "open_tvos_server";
    }

    /**
     * On success the msg value itself is parsed as the bean and tagged with code "0". If err is
     * "0" but msg is empty, or err holds any other value, control falls through to the error path.
     * fastjson's JSONException is unchecked, so it can also escape parseData.
     */
    public MachineCardBindBean parseMachineCardBind(String response) throws JSONException {
        String code = getJsonString(response, "err");
        Logger.d("UserCenterBaseRequest", "MachineCardBindRequest code=" + code + "_--_response=" + response);

        if ("0".equals(code)) {
            String data = getJsonString(response, "msg");
            if (!StringUtils.isEmpty(data)) {
                MachineCardBindBean errorBean = JSON.parseObject(data, MachineCardBindBean.class);
                errorBean.setMgtvUserCenterErrorCode(code);
                return errorBean;
            }
        }
        MachineCardBindBean purchases = new MachineCardBindBean();

        // On failure the code reported is the status field, not err. For example,
        // {"err":"1","status":"403","msg":"x"} yields an error bean carrying "403" and "x".
        code = getJsonString(response, "status");
        String msg = getJsonString(response, "msg");
        return (MachineCardBindBean) buildErrorBean(purchases, code, msg);
    }

    @Override
    public void send() {
        // The second argument to execute is passed as false, the same as in the other POST
        // requests in these files.
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
