/*
 * Fetches live room details straight through BaseRequest from a fixed absolute path. parseData
 * delegates to parseRoomDetail, which parses the body with fastjson into a
 * BarrageBaseResponseModel wrapping a RoomDetailResponseModel, and the result is handed to a raw
 * BaseResponseErrorCallback.
 */
package com.cyvenor.tv.live.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.live.data.model.RoomDetailResponseModel;
import com.cyvenor.tv.live.data.model.apibase.BarrageBaseResponseModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;

/**
 * 直播房间信息请求
 *
 */
public class RoomDetailRequest extends BaseRequest {

    public RoomDetailRequest(BaseResponseErrorCallback cb, RequestParameter parameter) {
        super(cb, parameter);
    }

    @Override
    public Object parseData(String body) {
        return parseRoomDetail(body);

    }

    public BarrageBaseResponseModel<RoomDetailResponseModel> parseRoomDetail(String body) {
        // The anonymous TypeReference preserves the generic argument, so the inner data becomes a
        // RoomDetailResponseModel rather than an untyped JSON object.
        return JSON.parseObject(body,
                new TypeReference<BarrageBaseResponseModel<RoomDetailResponseModel>>() {
                });
    }

    @Override
    public String getRequestPath() {
        return "http://content-api.example/content/v30/getLiveDetail";
    }
}
