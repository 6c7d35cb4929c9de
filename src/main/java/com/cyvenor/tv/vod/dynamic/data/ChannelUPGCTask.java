/*
 * Request task that sends ChannelUpgcParams through the base wrapper and parses the text it gets
 * back into a ChannelUpgcBean with fastjson.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.vod.data.channel.ChannelUpgcParams;

public class ChannelUPGCTask extends MgtvRequestWrapper<ChannelUpgcBean> {

    private static final String TAG = "ChannelUPGCTask";

    public ChannelUPGCTask(TaskCallback<ChannelUpgcBean> callback, ChannelUpgcParams params) {
        super(callback, params);
    }

    @Override
    public ChannelUpgcBean parseData(String s) {

        Logger.d(TAG, "response = " + s);
        // Keys with no matching property on ChannelUpgcBean are ignored by fastjson, and keys that
        // are absent leave fields at their defaults.
        return JSON.parseObject(s, ChannelUpgcBean.class);
    }

    @Override
    public String getApiType() {
        return "upgc_api_addr";
    }

    @Override
    public String getApiName() {
        return "upgc/recommend";
    }
}
