package com.cyvenor.tv.sdk.ad.http;

/**
 * Parameters of a live ad request; sent like the VOD ones.
 */
public class GetLiveAdInfoParameter extends GetVodAdInfoParameter {

    public GetLiveAdInfoParameter(ReqAdInfo adInfo, ReqVideoInfo videoInfo) {
        super(adInfo, videoInfo);
    }
}
