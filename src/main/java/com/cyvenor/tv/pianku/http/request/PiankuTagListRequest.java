/*
 * Declares the request that fetches a channel's tag list. It hands the callback and parameters to
 * MgtvRequestWrapper, and its results are typed as ChannelTagBean.
 */
package com.cyvenor.tv.pianku.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.pianku.http.bean.ChannelTagBean;

/**
 * 获取片库标签列表
 */
public class PiankuTagListRequest extends MgtvRequestWrapper<ChannelTagBean> {
    public PiankuTagListRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "pianku_api_addr";
    }

    @Override
    public String getApiName() {
        return "rider/tag-list";
    }
}
