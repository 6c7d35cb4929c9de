/*
 * Fetches live control settings straight through BaseRequest from a fixed absolute path. parseData
 * delegates to parseLiveControlConfig, which parses the body with fastjson into a
 * BarrageBaseResponseModel wrapping one LiveControlConfigModel, and the result is handed to a raw
 * BaseResponseErrorCallback.
 */
package com.cyvenor.tv.live.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.live.data.model.apibase.BarrageBaseResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.LiveControlConfigModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;

/**
 * 直播控制配置请求
 *
 */
public class LiveControlConfigRequest extends BaseRequest {

    public LiveControlConfigRequest(BaseResponseErrorCallback cb, RequestParameter parameter) {
        super(cb, parameter);
    }

    @Override
    public Object parseData(String body) {
        return parseLiveControlConfig(body);
    }

    public BarrageBaseResponseModel<LiveControlConfigModel> parseLiveControlConfig(String body) {
        // An anonymous TypeReference subclass carries the generic argument, so the inner data is
        // built as LiveControlConfigModel and not as a plain JSON object.
        return JSON
                .parseObject(body, new TypeReference<BarrageBaseResponseModel<LiveControlConfigModel>>() {
                });
    }

    @Override
    public String getRequestPath() {
        return "http://content-api.example/content/v30/queryLiveIconList";
    }
}
