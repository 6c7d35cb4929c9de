package com.cyvenor.tv.sdk.ad.http;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;

/**
 * Parameters of a player ad request: the ad info as "p" and, when given, the video info as "v",
 * each as JSON.
 */
public class GetVodAdInfoParameter extends RequestParameter {
    private static final String NAME_P = "p";
    private static final String NAME_V = "v";
    private ReqAdInfo adInfo;
    private ReqVideoInfo videoInfo;

    public GetVodAdInfoParameter(ReqAdInfo adInfo, ReqVideoInfo videoInfo) {
        this.adInfo = adInfo;
        this.videoInfo = videoInfo;
    }

    @Override
    public RequestParameter combineParams() {
        put(NAME_P, JSON.toJSONString(adInfo));
        if (videoInfo != null) {
            put(NAME_V, JSON.toJSONString(videoInfo));
        }
        return super.combineParams();
    }
}
