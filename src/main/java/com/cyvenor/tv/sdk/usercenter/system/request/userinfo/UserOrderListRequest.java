/*
 * Fetches the order list into a UserOrderListBean. parseData calls parseOrderList, which reads
 * status, parses data when status is "200" and data is non-empty, and otherwise wraps status and
 * msg with buildErrorBean. send forces a POST through execute.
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
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserOrderListBean;

/**
 * 用户订单列表
 */
public class UserOrderListRequest extends UserCenterBaseRequest {


    @Override
    public Object parseData(String response) {

        return parseOrderList(response);
    }

    public UserOrderListRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/user_order_list";
    }

    /**
     * The log line includes the full response along with the status. fastjson's JSONException is
     * unchecked and can propagate out of parseData when data is malformed.
     */
    public UserOrderListBean parseOrderList(String response) throws JSONException {
        String code = getJsonString(response, "status");
        Logger.d("UserCenterBaseRequest", "GetUserPurchaseRequest code=" + code + "_--_response=" + response);
        // Example: {"status":"200","data":{...}} returns the parsed list tagged "200", while
        // {"status":"200"} with no data drops to the error path with code "200".
        if ("200".equals(code)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isEmpty(data)) {
                UserOrderListBean errorBean = JSON.parseObject(data, UserOrderListBean.class);
                errorBean.setMgtvUserCenterErrorCode(code);
                return errorBean;
            }
        }
        String msg = getJsonString(response, "msg");
        // The error bean is a fresh UserOrderListBean, so callers get no list content on failure,
        // only the code and msg.
        return (UserOrderListBean) buildErrorBean(new UserOrderListBean(), code, msg);
    }

    @Override
    public void send() {
        // Overrides the inherited send so this request always goes out as a POST.
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
