/*
 * Declares an endpoint for MgtvRequestWrapper through its api type and name; CarouselPlayBillModel
 * results go to an LFMBaseErrorCallback, which folds business errors into onError.
 */
package com.cyvenor.tv.live.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.CarouselPlayBillModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;

/**
 * 轮播节目单请求相关接口
 *
 */
public class CarouselPlayBillRequest extends MgtvRequestWrapper<CarouselPlayBillModel> {
    public CarouselPlayBillRequest(LFMBaseErrorCallback<CarouselPlayBillModel> callback, RequestParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "epg/turnplay/getLivePlayBill";
    }

}
