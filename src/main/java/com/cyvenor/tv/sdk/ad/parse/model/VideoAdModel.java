/*
 * Holds the video ad data shared by the front, mid and origin models: a list of Linear tabs plus
 * the request URL, type string, main asset id and a creative timeout. The list can be replaced
 * wholesale by setVideoInfos or extended by addVideoInfos, which creates it on demand.
 */
package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;

import java.util.ArrayList;
import java.util.List;

/**
 * A video ad (front, mid, origin): its Linear tabs in play order, and the request data the
 * reports and the player need.
 */
public class VideoAdModel extends BaseAdModel {
    private List<VideoAdTab> videoInfos;
    private String mainAssetId;
    private String ptype;
    private String reqUrl;
    /**
     * 创意请求超时时间，单位秒
     */
    private int adGetTimeout;

    public List<VideoAdTab> getVideoInfos() {
        return videoInfos;
    }

    /**
     * Keeps the given list object itself, so later addVideoInfos calls append into that same list,
     * and an unmodifiable list makes them throw UnsupportedOperationException.
     */
    public void setVideoInfos(List<VideoAdTab> videoInfos) {
        this.videoInfos = videoInfos;
    }

    /**
     * A null list adds nothing.
     */
    public void addVideoInfos(List<VideoAdTab> infos) {
        if (infos == null) {
            return;
        }
        if (videoInfos == null) {
            videoInfos = new ArrayList<>();
        }
        // Appends after any existing tabs in the given order; for example a list of 2 tabs then a
        // list of 3 leaves 5, the first two still first.
        videoInfos.addAll(infos);
    }

    public String getMainAssetId() {
        return mainAssetId;
    }

    public void setMainAssetId(String mainAssetId) {
        this.mainAssetId = mainAssetId;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public int getAdGetTimeout() {
        return adGetTimeout;
    }

    public void setAdGetTimeout(int adGetTimeout) {
        this.adGetTimeout = adGetTimeout;
    }
}
