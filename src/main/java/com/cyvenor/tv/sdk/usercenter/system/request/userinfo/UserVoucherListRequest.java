/*
 * Fetches the user's vouchers into a UserVoucherListBean. parseData calls parseVoucherList, which
 * accepts status "200" with non-empty data and otherwise builds an error bean from status and msg.
 * send is overridden so the request is always a POST.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVoucherListBean;

/**
 * 用户消费券信息
 */
public class UserVoucherListRequest extends UserCenterBaseRequest {

    @Override
    public Object parseData(String response) {

        return parseVoucherList(response);
    }

    public UserVoucherListRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/voucher/myVoucher";
    }

    /**
     * fastjson's unchecked JSONException from malformed data passes straight out through
     * parseData.
     */
    public UserVoucherListBean parseVoucherList(String response) throws JSONException {
        String code = getJsonString(response, "status");
        // Example: {"status":"200","data":{...}} yields a bean tagged "200", while
        // {"status":"404","msg":"none"} yields an error bean with "404" and "none".
        if ("200".equals(code)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isEmpty(data)) {
                UserVoucherListBean errorBean = JSON.parseObject(data, UserVoucherListBean.class);
                errorBean.setMgtvUserCenterErrorCode(code);
                return errorBean;
            }
        }
        UserVoucherListBean purchases = new UserVoucherListBean();

        // Reads the same status field again, so the error code equals the value tested above.
        code = getJsonString(response, "status");
        String msg = getJsonString(response, "msg");
        return (UserVoucherListBean) buildErrorBean(purchases, code, msg);
    }

    @Override
    public void send() {
        // Forces HttpMethod.POST instead of the inherited send.
        execute(BaseRequest.HttpMethod.POST, false);
    }
}
