/*
 * Fetches the gift list straight through BaseRequest from a fixed absolute path, not an api type
 * and name. parseData hands the body to parseGiftResponse, which parses it with fastjson into a
 * BarrageBaseResponseModel holding a list of GiftModel.
 */
package com.cyvenor.tv.live.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.live.data.model.apibase.BarrageBaseResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.GiftModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;

import java.util.List;

/**
 * 礼物列表请求相关接口
 *
 */
public class GiftListRequest extends BaseRequest {

    public GiftListRequest(BaseResponseErrorCallback cb, RequestParameter parameter) {
        super(cb, parameter);
    }

    @Override
    public Object parseData(String body) {
        return parseGiftResponse(body);

    }

    public BarrageBaseResponseModel<List<GiftModel>> parseGiftResponse(String body) {
        // The anonymous TypeReference keeps the full generic type, so fastjson creates GiftModel
        // elements inside the list instead of generic JSON objects.
        return JSON.parseObject(body,
                new TypeReference<BarrageBaseResponseModel<List<GiftModel>>>() {
                });
    }

    @Override
    public String getRequestPath() {
        return "http://gift-api.example/gift/v30/getClassifyGifts";
    }
}
