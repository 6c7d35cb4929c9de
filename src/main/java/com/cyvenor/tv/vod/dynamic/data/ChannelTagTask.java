/*
 * Request task for channel tags: it sends PlatformParams through the base wrapper and parses the
 * response text with fastjson into a ChannelTagBean.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.vod.data.channel.PlatformParams;

public class ChannelTagTask extends MgtvRequestWrapper<ChannelTagBean> {

    private static final String TAG = "ChannelTagTask";

    public ChannelTagTask(TaskCallback<ChannelTagBean> callback, PlatformParams params) {
        super(callback, params);
    }

    @Override
    public ChannelTagBean parseData(String s) {
        // The raw body is logged first, so it is visible even when parsing then fails with an
        // exception.
        Logger.d(TAG, "parseData response : " + s);
        return JSON.parseObject(s, ChannelTagBean.class);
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
