/*
 * Topic request that accepts any RequestParameter, not only SportTopicParams, and decodes into
 * SportTopicModel. It names the same API type and path as TopicRequestTask, so the two differ only
 * in the parameter type their constructors take.
 */
package com.cyvenor.tv.channel.sports.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.sports.bean.SportTopicModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 赛事主题(比赛列表)请求
 */
public class SportTopicRequest extends MgtvRequestWrapper<SportTopicModel> {
    public SportTopicRequest(TaskCallback<SportTopicModel> callback, RequestParameter requestParameter) {
        super(callback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/sports/topic";
    }
}
