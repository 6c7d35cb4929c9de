/*
 * Request for "rider/channel-tag" under API type "pianku_api_addr" that parses the response into a
 * ChannelTagBean.
 */
package com.cyvenor.tv.channel.data.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.ChannelTagBean;
import com.cyvenor.tv.channel.data.params.ChannelTagParams;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class ChannelTagRequest extends MgtvRequestWrapper<ChannelTagBean> {
    @Override
    public ChannelTagBean parseData(String _response) {
        // Logs the raw response at debug level, then lets fastjson map it by field name into
        // ChannelTagBean. Malformed JSON makes parseObject throw.
        Logger.d("ChannelTagTask", "parseData response : " + _response);
        return JSON.parseObject(_response, ChannelTagBean.class);
    }

    public ChannelTagRequest(TaskCallback<ChannelTagBean> _callback, ChannelTagParams _requestParameter) {
        super(_callback, _requestParameter);
    }

    @Override
    public String getApiType() {
        return "pianku_api_addr";
    }

    @Override
    public String getApiName() {
        return "rider/channel-tag";
    }
}
