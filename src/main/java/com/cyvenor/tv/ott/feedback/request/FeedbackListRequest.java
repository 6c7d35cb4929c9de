/*
 * Requests the list of feedback categories and delivers the result, parsed as OttFeedbackInfo, to
 * the given callback. Its two overrides give MgtvRequestWrapper the address key and the endpoint
 * path to call.
 */
package com.cyvenor.tv.ott.feedback.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.ott.feedback.data.OttFeedbackInfo;

/**
 * 用户反馈类别的请求
 */

public class FeedbackListRequest extends MgtvRequestWrapper<OttFeedbackInfo> {

    public FeedbackListRequest(TaskCallback<OttFeedbackInfo> taskCallback, RequestParameter requestParameter) {
        super(taskCallback, requestParameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/feedback/getUserFeedBackList";
    }
}
