/*
 * Sends a multipart feedback submission and turns the response text into
 * OttFeedbackBaseModel<OttFeedbackResultModel> with fastjson. If parsing throws, the caller gets a
 * model carrying error code "2010205" and its mapped message, not an exception, so it still goes
 * through the not-ok branch. The activity runs it with HTTP POST.
 */
package com.cyvenor.tv.ott.feedback.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.multipart.AbstractNetworkRequest;
import com.cyvenor.tv.base.network.multipart.MultipartParams;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackBaseModel;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackResultModel;

/**
 * 用户问题反馈请求类
 */
public class FeedbackSubmitRequest extends AbstractNetworkRequest<OttFeedbackBaseModel<OttFeedbackResultModel>> {

    @Override
    public Object parseData(String responseString) {
        // The base class gets the response through this hook, which delegates to parseResponse.
        return parseResponse(responseString);
    }

    public FeedbackSubmitRequest(TaskCallback<OttFeedbackBaseModel<OttFeedbackResultModel>> taskCallback,
                               MultipartParams urlParams) {
        super(taskCallback, urlParams);
    }

    public OttFeedbackBaseModel<OttFeedbackResultModel> parseResponse(String response) {
        OttFeedbackBaseModel<OttFeedbackResultModel> resultBean = null;
        try {
            // The anonymous TypeReference keeps the generic argument, so the nested data is parsed
            // as OttFeedbackResultModel and not as a plain map.
            resultBean = JSON.parseObject(response, new TypeReference<OttFeedbackBaseModel<OttFeedbackResultModel>>() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            resultBean = new OttFeedbackBaseModel<OttFeedbackResultModel>();
            resultBean.setErrCode("2010205");
            resultBean.setErrMsg(ErrorDialogUtils.getErrorMessage("2010205"));
        }
        return resultBean;
    }

    @Override
    public String getRequestPath() {
        // A fixed absolute address, unlike the list request, which gives only an address key and a
        // path.
        return "https://support.api.tvvendor.example/OTT/report";
    }
}
