/*
 * Declares the request that fetches one page of content for a channel's tags, passing the callback
 * and parameters to MgtvRequestWrapper and typing results as PiankuDataBean.
 */
package com.cyvenor.tv.pianku.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.pianku.http.bean.PiankuDataBean;

/**
 * 以终端标签浏览
 */
public class PiankuTagDataRequest extends MgtvRequestWrapper<PiankuDataBean> {
    public PiankuTagDataRequest(TaskCallback<PiankuDataBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "pianku_api_addr";
    }

    @Override
    public String getApiName() {
        // PiankuPresenter.loadTagData supplies the parameters through TagPageParams, built from
        // the channel id and page.
        return "rider/tag-data";
    }
}
