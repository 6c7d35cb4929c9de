package com.cyvenor.tv.sdk.ad.http;

/**
 * Parameters of the loading ad request: the ad info only.
 */
public class GetLoadingAdParameter extends GetVodAdInfoParameter {

    public GetLoadingAdParameter(ReqAdInfo adInfo) {
        super(adInfo, null);
    }
}
