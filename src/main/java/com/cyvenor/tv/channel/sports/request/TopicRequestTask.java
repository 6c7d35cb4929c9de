/*
 * Schedule page request that takes only a TopicRequest parameter set and decodes into
 * SportTopicModel. It uses the same API type and path as SportTopicRequest, so paging comes only
 * from its parameters.
 */
package com.cyvenor.tv.channel.sports.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.sports.bean.SportTopicModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 赛程页的赛事主题请求
 */
public class TopicRequestTask extends MgtvRequestWrapper<SportTopicModel> {
    public TopicRequestTask(TaskCallback<SportTopicModel> callback, TopicRequest request) {
        super(callback, request);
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
