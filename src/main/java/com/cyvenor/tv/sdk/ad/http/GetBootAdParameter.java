package com.cyvenor.tv.sdk.ad.http;

/**
 * Parameters of the boot ad request: the ad info only.
 */
public class GetBootAdParameter extends GetVodAdInfoParameter {

    public GetBootAdParameter(ReqAdInfo adInfo) {
        super(adInfo, null);
    }
}
