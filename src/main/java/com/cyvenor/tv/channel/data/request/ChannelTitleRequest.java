/*
 * Request for the channel list at "tvapp/channel/getChannels" under API type "in_ott_api_addr"
 * that parses the response into a ChannelTitleBean.
 */
package com.cyvenor.tv.channel.data.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.ChannelTitleBean;
import com.cyvenor.tv.channel.data.params.ChannelTitleParams;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class ChannelTitleRequest extends MgtvRequestWrapper<ChannelTitleBean> {
    @Override
    public ChannelTitleBean parseData(String _response) {
        // Logs the full response at debug level before fastjson maps it by field name into
        // ChannelTitleBean. Malformed JSON makes parseObject throw rather than return a bean.
        Logger.d("ChannelTitleTask", "response = " + _response);
        return JSON.parseObject(_response, ChannelTitleBean.class);
    }

    public ChannelTitleRequest(TaskCallback<ChannelTitleBean> _callback, ChannelTitleParams _requestParameter) {
        super(_callback, _requestParameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "tvapp/channel/getChannels";
    }
}
