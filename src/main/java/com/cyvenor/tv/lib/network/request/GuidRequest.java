/*
 * Requests a cloud GUID from one fixed URL. It extends BaseRequest directly, so it skips the
 * wrapper's config lookup, parameter encryption and response envelope.
 */
package com.cyvenor.tv.lib.network.request;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.model.GuidModel;

/**
 * 获取云端guid请求
 */
public class GuidRequest extends BaseRequest<GuidModel> {

    public GuidRequest(TaskCallback<GuidModel> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public GuidModel parseData(String responseBody) {
        // The whole body is mapped to GuidModel by fastjson, with no errno/data unwrapping.
        return JSON.parseObject(responseBody, GuidModel.class);
    }

    @Override
    public String getRequestPath() {
        return "http://guid.example/ott/distribute.do";
    }
}
