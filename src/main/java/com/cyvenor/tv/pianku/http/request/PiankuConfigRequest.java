/*
 * Declares the request that fetches the filter configuration, returning the API type key and API
 * name for the MgtvRequestWrapper base, with results typed as PiankuConfigBean.
 */
package com.cyvenor.tv.pianku.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.pianku.http.bean.PiankuConfigBean;

/**
 * 获取片库筛选配置信息
 */
public class PiankuConfigRequest extends MgtvRequestWrapper<PiankuConfigBean> {
    public PiankuConfigRequest(TaskCallback<PiankuConfigBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // The filter-data, tag-data and tag-list requests share this API type key; only the rank
        // request uses another one.
        return "pianku_api_addr";
    }

    @Override
    public String getApiName() {
        return "rider/list-config";
    }
}
