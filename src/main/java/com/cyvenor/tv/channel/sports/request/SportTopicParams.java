/*
 * Parameters for a topic request from a calendar module. After the parent's common fields it adds
 * sportTopicId and sportTopicType exactly as given to the constructor, then returns itself.
 */
package com.cyvenor.tv.channel.sports.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 赛事主题参数(频道页日历模块)
 */
public class SportTopicParams extends MgtvParameterWrapper {
    private String topicId;
    private String topicType;

    public SportTopicParams(String topicId, String topicType) {
        this.topicId = topicId;
        this.topicType = topicType;
    }

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        put("sportTopicId", topicId);
        put("sportTopicType", topicType);
        return this;
    }
}
