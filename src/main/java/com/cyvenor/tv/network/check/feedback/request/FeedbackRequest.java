/*
 * Sends the feedback form to the report endpoint and turns the JSON reply into a typed result
 * model. The base request takes the callback and the multipart params. getRequestPath picks the
 * address, and parseData is routed to parseResponse. parseResponse does not throw: a parse failure
 * is replaced by a model carrying a fixed error code and the message looked up for it.
 */
package com.cyvenor.tv.network.check.feedback.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.net.model.ApiPathInfo;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.multipart.AbstractNetworkRequest;
import com.cyvenor.tv.base.network.multipart.MultipartParams;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackBaseModel;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackResultModel;

public class FeedbackRequest extends
        AbstractNetworkRequest<OttFeedbackBaseModel<OttFeedbackResultModel>> {
    @Override
    public Object parseData(String s) {
        return parseResponse(s);
    }

    public FeedbackRequest(TaskCallback<OttFeedbackBaseModel<OttFeedbackResultModel>> callback,
            MultipartParams params) {
        super(callback, params);
    }

    public OttFeedbackBaseModel<OttFeedbackResultModel> parseResponse(String data) {
        OttFeedbackBaseModel<OttFeedbackResultModel> result;
        try {
            // The anonymous TypeReference keeps the nested generic type, so the inner result is
            // built as OttFeedbackResultModel and not as a plain map.
            result = JSON.parseObject(data,
                    new TypeReference<OttFeedbackBaseModel<OttFeedbackResultModel>>() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An empty model stands in for the reply, so the callback always receives a non-null
            // result with an error code it can show.
            result = new OttFeedbackBaseModel<>();
            result.setErrCode("2010205");
            result.setErrMsg(ErrorDialogUtils.getErrorMessage("2010205"));
        }
        return result;
    }


    @Override
    public String getRequestPath() {
        final String path = "OTT/report";
        String url = "http://support.api.example/" + path;
        // The built-in address is used unless the server config lists at least one base for this
        // key. Only the first base is used, and the path is appended with no separator, so the
        // configured base must end with one.
        ApiPathInfo pathInfo = ServerSideConfigs.getPathInfo("userfeedback_api_addr", path);
        if (pathInfo != null && pathInfo.getUrl() != null && pathInfo.getUrl().size() > 0) {
            url = pathInfo.getUrl().get(0) + path;
        }
        return url;
    }
}
