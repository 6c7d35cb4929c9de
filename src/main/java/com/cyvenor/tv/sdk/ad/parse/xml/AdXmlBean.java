/*
 * Holds one parsed ad: its kind, the shared base details and the video, non-video, companion and
 * extra data. The setters are package-private, so only code in this package fills it, while
 * callers read through public getters.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

import java.util.List;

public class AdXmlBean {

    private Type type;

    private BaseCommAdBean baseAd;

    private List<VideoAdTab> videoInfos;

    private NonVideoAdTab nonVideoAdInfo;

    private String extra;

    private CompanionAdsTab companionAdsTab;

    public AdXmlBean(Type type) {
        this.type = type;
    }

    void setBaseAd(BaseCommAdBean baseAd) {
        this.baseAd = baseAd;
    }

    void setVideoInfos(List<VideoAdTab> videoInfos) {
        this.videoInfos = videoInfos;

    }

    void setNonVideoInfos(NonVideoAdTab data) {
        this.nonVideoAdInfo = data;
    }

    void setCompanionAdsTab(CompanionAdsTab tab) {
        this.companionAdsTab = tab;
    }

    void setExtra(String extra) {
        this.extra = extra;
    }

    public CompanionAdsTab getCompanionAdsTab() {
        return companionAdsTab;
    }

    public String getExtra() {
        return extra;
    }

    public Type getType() {
        return type;
    }

    public List<VideoAdTab> getVideoInfos() {
        return videoInfos;
    }

    public NonVideoAdTab getNonVideoAdInfo() {
        return nonVideoAdInfo;
    }

    /**
     * Created lazily on first access, so callers can set id or time without a null check; this
     * never returns null.
     */
    public BaseCommAdBean getBaseAd() {
        if (null == baseAd) {
            baseAd = new BaseCommAdBean();
        }
        return baseAd;
    }

    /**
     * Ad kinds selected from the Ad element's type attribute: front, mid, pause, float or banner.
     */
    public enum Type {
        FRONT,
        MID,
        PAUSE,
        FLOAT,
        BANNER
    }
}
