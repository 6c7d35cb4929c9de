/*
 * Live-only request parameters that add a ptype string and a carousel start time to the shared
 * base fields.
 */
package com.cyvenor.tv.sdk.ad.api;

/**
 * 专门适用于直播广告请求参数的类
 */
public class LiveAdParams extends BaseAdParams {
    private String ptype;
    private long startCarouselTime;

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public long getStartCarouselTime() {
        return startCarouselTime;
    }

    public void setStartCarouselTime(long startCarouselTime) {
        this.startCarouselTime = startCarouselTime;
    }

}
