/*
 * Sends a request for the dynamic VIP entry data. The base wrapper is given an API type key and an
 * endpoint path, and each response body goes to parseData, which turns it into a BaseVipReqBean
 * through fastjson.
 */
package com.cyvenor.tv.vod.player.controllers.vipskip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class VipDynamicEntryRequest extends MgtvRequestWrapper<BaseVipReqBean> {

    @Override
    public BaseVipReqBean parseData(String data) {
        return parseVipReqBean(data);
    }

    public VipDynamicEntryRequest(TaskCallback<BaseVipReqBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "aaa_vip_api_addr";
    }

    @Override
    public String getApiName() {
        return "client/dynamic_entry";
    }

    /**
     * Malformed JSON surfaces as fastjson's JSONException, and neither method here catches it.
     */
    public BaseVipReqBean parseVipReqBean(String data) throws JSONException {
        BaseVipReqBean vipReqBean = JSON.parseObject(data, BaseVipReqBean.class);
        return vipReqBean;
    }
}
