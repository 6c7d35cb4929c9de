/*
 * Declares the request that fetches one page of filtered content, passing the callback and
 * parameters to MgtvRequestWrapper and typing results as PiankuDataBean.
 */
package com.cyvenor.tv.pianku.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.pianku.http.bean.PiankuDataBean;

/**
 * 片库-分类数据请求
 */
public class PiankuFilterDataRequest extends MgtvRequestWrapper<PiankuDataBean> {
    public PiankuFilterDataRequest(TaskCallback<PiankuDataBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "pianku_api_addr";
    }

    @Override
    public String getApiName() {
        // PiankuPresenter.loadFilterData builds this request's parameters, including the pn page
        // number it writes into the map.
        return "rider/list/ott";
    }
}
