/*
 * Requests the system configuration under the odin_vod_api_addr type key and turns the raw
 * response text into a BaseOdinReqBean with fastjson. parseData overrides the base hook so that
 * this bean is what the request returns.
 */
package com.cyvenor.tv.netconfig.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.netconfig.bean.BaseOdinReqBean;

public class SysConfigRequest extends MgtvRequestWrapper {
    public SysConfigRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "odin_vod_api_addr";
    }

    @Override
    public String getApiName() {
        return "sys/config";
    }

    /**
     * Maps JSON field names onto BaseOdinReqBean properties; malformed text makes fastjson throw
     * out of this method.
     */
    public BaseOdinReqBean parseOdinConfig(String data) {
        return JSON.parseObject(data, BaseOdinReqBean.class);
    }

    @Override
    public Object parseData(String data) {
        return parseOdinConfig(data);
    }
}
