/*
 * Adds a click-tracking URL list and a video URL to the image ad data inherited from
 * NonVideoAdModel.
 */
package com.cyvenor.tv.sdk.ad.parse.model;

import java.util.List;

/**
 * 页面banner广告：图片，点击追踪地址，以及二维码/视频地址
 */
public class BannerAdModel extends NonVideoAdModel {
    private List<String> clickTrackUrl;
    private String videoUrl;

    /**
     * Falls back to 0 when no base ad has been set, so callers get an id without a null check;
     * that fallback cannot be told apart from a real id of 0.
     */
    public int getId() {
        return getBaseAd() == null ? 0 : getBaseAd().getId();
    }

    public List<String> getClickTrackUrl() {
        return clickTrackUrl;
    }

    public void setClickTrackUrl(List<String> clickTrackUrl) {
        this.clickTrackUrl = clickTrackUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
