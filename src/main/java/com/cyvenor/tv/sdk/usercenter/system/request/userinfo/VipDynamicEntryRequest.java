/*
 * Fetches VIP entry data into a VipDynamicEntryBean. parseData calls parseDynamicEntry, which
 * checks status, parses data on success and otherwise wraps status and msg in an error bean. send
 * is not overridden, so the base send decides how the call is issued.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;

/**
 * 获取VIP动态入口信息请求
 */
public class VipDynamicEntryRequest extends UserCenterBaseRequest {


    @Override
    public Object parseData(String response) {

        return parseDynamicEntry(response);
    }

    public VipDynamicEntryRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // aaa_vip_api_addr is used by this request alone among these files.
        return "aaa_vip_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/dynamic_entry";
    }

    /**
     * Success needs status "200" and a non-empty data value. For example,
     * {"status":"200","data":""} still returns an error bean tagged "200". fastjson's unchecked
     * JSONException can escape parseData on malformed data.
     */
    public VipDynamicEntryBean parseDynamicEntry(String response) throws JSONException {
        String code = getJsonString(response, "status");
        if ("200".equals(code)) {
            String data = getJsonString(response, "data");
            if (!StringUtils.isEmpty(data)) {
                VipDynamicEntryBean errorBean = JSON.parseObject(data, VipDynamicEntryBean.class);
                errorBean.setMgtvUserCenterErrorCode(code);
                return errorBean;
            }
        }
        String msg = getJsonString(response, "msg");
        // The failure bean is freshly created, so it holds only the code and message that
        // buildErrorBean sets.
        return (VipDynamicEntryBean) buildErrorBean(new VipDynamicEntryBean(), code, msg);
    }
}
