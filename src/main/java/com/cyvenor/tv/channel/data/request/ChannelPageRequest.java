/*
 * Request for "channel/index" under API type "odin_channel_api_addr" that turns the response text
 * into a ChannelPageBean with fastjson.
 */
package com.cyvenor.tv.channel.data.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.ChannelPageBean;
import com.cyvenor.tv.channel.data.params.ChannelPageParams;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class ChannelPageRequest extends MgtvRequestWrapper<ChannelPageBean> {

    public ChannelPageRequest(TaskCallback<ChannelPageBean> callback,
            ChannelPageParams requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public ChannelPageBean parseData(String response) {
        // Logs the whole raw response at debug level before parsing. Fastjson then fills
        // ChannelPageBean by matching field names and throws on malformed JSON.
        Logger.d("ChannelPageTaskextends", "response = " + response);
        return JSON.parseObject(response, ChannelPageBean.class);
    }

    @Override
    public String getApiType() {
        return "odin_channel_api_addr";
    }

    @Override
    public String getApiName() {
        return "channel/index";
    }
}
