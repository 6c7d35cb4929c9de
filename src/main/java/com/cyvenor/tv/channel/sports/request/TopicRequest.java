/*
 * A parameter set, not a request. After the parent's common fields it adds sportTopicId and the
 * paging fields pageSize, pageIndex and nextIndex, and it is what TopicRequestTask is built with.
 * nextIndex is a String, kept apart from the numeric pageIndex.
 */
package com.cyvenor.tv.channel.sports.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 赛程页分页参数
 */
public class TopicRequest extends MgtvParameterWrapper {
    private String topicId;
    private int pageSize;
    private int pageIndex;
    private String nextIndex;

    public TopicRequest(String topicId, int pageSize, int pageIndex, String nextIndex) {
        this.topicId = topicId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.nextIndex = nextIndex;
    }

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        put("sportTopicId", topicId);
        put("pageSize", pageSize);
        put("pageIndex", pageIndex);
        put("nextIndex", nextIndex);
        return this;
    }
}
