/*
 * Declares an endpoint for MgtvRequestWrapper through its api type and name and turns on
 * isDefaultEncrypt. Because it takes an LFMExtendedCallback, each CarouselAuthModel result or
 * error also carries a timestamp and parameter.
 */
package com.cyvenor.tv.live.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.http.callback.LFMExtendedCallback;

/**
 * 轮播频道播放地址相关接口
 *
 */
public class CarouselAuthRequest extends MgtvRequestWrapper<CarouselAuthModel> {
    public CarouselAuthRequest(LFMExtendedCallback<CarouselAuthModel> callback, RequestParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "epg/turnplay/getLivePlayUrlM3u8";
    }

    @Override
    public boolean isDefaultEncrypt() {
        return true;
    }
}
