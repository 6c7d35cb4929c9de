/*
 * Fetches an asset overview into a UserAssetsBean. parseData calls parseAssets, which checks
 * errno, parses data on success, and otherwise builds an error bean that also carries the ret
 * field. send is not overridden, so the base send decides how the call goes out.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserAssetsBean;

/**
 * 获取用户资产概览请求
 */
public class UserAssetsRequest extends UserCenterBaseRequest {

    @Override
    public Object parseData(String response) {

        return parseAssets(response);
    }

    public UserAssetsRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_vipact_api_addr";
    }

    @Override
    public String getApiName() {
        return "api/v1/act/assets/overview";
    }

    /**
     * Success needs errno "0" and a non-empty data value, for example {"errno":"0","data":{...}},
     * which yields a bean tagged "0". Any other errno, or an empty data, falls through to the
     * error path.
     */
    public UserAssetsBean parseAssets(String response) throws JSONException {

        String errorCode = getJsonString(response, "errno");
        if ("0".equals(errorCode)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isEmpty(data)) {
                UserAssetsBean errorBean = JSON.parseObject(data, UserAssetsBean.class);
                errorBean.setMgtvUserCenterErrorCode(errorCode);
                return errorBean;
            }
        }
        UserAssetsBean userPurchases = new UserAssetsBean();

        // Only the error path copies ret. For {"errno":"5","ret":"r","msg":"m"}, the result has
        // ret "r", code "5" and message "m".
        userPurchases.setRet(getJsonString(response, "ret"));
        String msg = getJsonString(response, "msg");
        return (UserAssetsBean) buildErrorBean(userPurchases, errorCode, msg);
    }
}
