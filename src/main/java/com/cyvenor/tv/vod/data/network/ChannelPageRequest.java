/*
 * Request wrapper for the channel home page. It names the API host key and the path, and turns the
 * JSON reply into a ChannelPageBean with fastjson; parseData passes the reply straight to
 * parseChannelPage.
 */
package com.cyvenor.tv.vod.data.network;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.vod.data.channel.ChannelTitleParams;
import com.cyvenor.tv.vod.dynamic.data.ChannelPageBean;

public class ChannelPageRequest extends MgtvRequestWrapper<ChannelPageBean> {
    private static final String TAG = "DetailChannelDataTask";

    public ChannelPageRequest(TaskCallback<ChannelPageBean> callback, ChannelTitleParams pars) {
        super(callback, pars);
    }

    /**
     * 解析频道首页返回数据
     * 
     * @param response 返回的json数据
     */
    public ChannelPageBean parseChannelPage(String response) {
        // Logs the whole response at debug level before parsing; parse errors are not caught here
        // and reach the caller.
        Logger.d(TAG, "response = " + response);
        return JSON.parseObject(response,ChannelPageBean.class);
    }

    @Override
    public String getApiType() {
        return "odin_channel_api_addr";
    }

    @Override
    public String getApiName() {
        return "channel/index";
    }

    @Override
    public ChannelPageBean parseData(String result) {
        return parseChannelPage(result);
    }
}
