/*
 * Request task that fetches recommendations and turns the response text into a
 * ChannelRecommendBean, reporting through the TaskCallback passed to the base wrapper.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.vod.data.channel.CidParams;

public class ChannelRecommendTask extends MgtvRequestWrapper<ChannelRecommendBean> {

    private static final String TAG = "ChannelUPGCTask";

    public ChannelRecommendTask(TaskCallback<ChannelRecommendBean> callback, CidParams params) {
        super(callback, params);
    }

    @Override
    public ChannelRecommendBean parseData(String s) {

        // Logs the full raw response before parsing, so a malformed body still appears in the log;
        // fastjson then maps its keys onto the bean's properties.
        Logger.d(TAG, "response = " + s);
        return JSON.parseObject(s, ChannelRecommendBean.class);
    }

    @Override
    public String getApiType() {
        return "recommend_api_addr";
    }

    @Override
    public String getApiName() {
        return "ott/user";
    }
}
