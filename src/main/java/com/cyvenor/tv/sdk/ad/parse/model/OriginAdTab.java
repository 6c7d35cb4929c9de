/*
 * Pairs the Linear tab and the companion tab of one ad; both are fixed at construction, have no
 * setters, and the constructor takes nulls without checking.
 */
package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.CompanionAdsTab;
import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;

/**
 * 原生中插：a Linear tab paired with the ad's companion tab.
 */
public class OriginAdTab {
    private VideoAdTab videoAdTab;
    private CompanionAdsTab companionAdsTab;

    public OriginAdTab(VideoAdTab videoAdTab, CompanionAdsTab companionAdsTab) {
        this.videoAdTab = videoAdTab;
        this.companionAdsTab = companionAdsTab;
    }

    public VideoAdTab getVideoAdTab() {
        return videoAdTab;
    }

    public CompanionAdsTab getCompanionAdsTab() {
        return companionAdsTab;
    }
}
