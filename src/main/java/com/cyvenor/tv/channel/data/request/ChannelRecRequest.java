/*
 * Request for the recommendation module list at "putin/rc/module/list" under API type
 * "in_ott_proxy_api_addr", returning a ChannelRecDataModel to the callback.
 */
package com.cyvenor.tv.channel.data.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.ChannelRecDataModel;
import com.cyvenor.tv.channel.data.params.ChannelRecParams;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 频道相关推荐的 请求
 */
public class ChannelRecRequest extends MgtvRequestWrapper<ChannelRecDataModel> {

    public ChannelRecRequest(TaskCallback<ChannelRecDataModel> callback, ChannelRecParams requestParameter) {
        super(callback, requestParameter);
        // Connect and read waits are each capped at 500 ms, so the request gives up on a server
        // that takes longer than that to connect or to send data.
        setConnectTimeOutMS(500);
        setReadTimeOutMS(500);
    }

    @Override
    public String getApiType() {
        return "in_ott_proxy_api_addr";
    }

    @Override
    public String getApiName() {
        return "putin/rc/module/list";
    }
}
