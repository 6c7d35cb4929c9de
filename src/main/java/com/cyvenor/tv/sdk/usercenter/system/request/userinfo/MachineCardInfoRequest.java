/*
 * Turns a card-info reply into a MachineCardInfoBean. parseData calls parseMachineCardInfo, which
 * checks err, parses msg as the bean when err is "0" and msg is non-empty, and otherwise wraps
 * status and msg with buildErrorBean. send forces a POST through execute.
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
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.MachineCardInfoBean;

/**
 * TV盒子卡票信息请求
 */
public class MachineCardInfoRequest extends UserCenterBaseRequest {

    @Override
    public Object parseData(String response) {

        return parseMachineCardInfo(response);
    }

    public MachineCardInfoRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "tvos_can_open";
    }

    /**
     * Parsing mirrors MachineCardBindRequest: success data is read from msg rather than a data
     * field, and fastjson's unchecked JSONException can propagate out of parseData.
     */
    public MachineCardInfoBean parseMachineCardInfo(String response) throws JSONException {
        String code = getJsonString(response, "err");
        Logger.d("UserCenterBaseRequest", "MachineCardInfoBean code=" + code + "_--_response=" + response);

        if ("0".equals(code)) {
            String data = getJsonString(response, "msg");
            if (!StringUtils.isEmpty(data)) {
                MachineCardInfoBean errorBean = JSON.parseObject(data, MachineCardInfoBean.class);
                errorBean.setMgtvUserCenterErrorCode(code);
                return errorBean;
            }
        }
        // Reached when err is not "0" or msg is empty. For example,
        // {"err":"0","msg":"","status":"500"} skips the success branch and yields an error bean
        // with code "500" and an empty message.
        MachineCardInfoBean purchases = new MachineCardInfoBean();

        code = getJsonString(response, "status");
        String msg = getJsonString(response, "msg");
        return (MachineCardInfoBean) buildErrorBean(purchases, code, msg);
    }

    @Override
    public void send() {
        // Overrides the inherited send so this request is always issued with HttpMethod.POST.
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
