/*
 * Holds the banner ad now playing and the list of banner ads shown in one process-wide instance,
 * and turns playback milestones, clicks, impressions and errors into tracking requests and CDN
 * data reports. Callers set the ad and the list first, and each report method sends nothing while
 * the field it needs is null. Tracking URLs come from the ad's base tab and go through
 * AdUrlReporter with the tab's error URL, so failed requests are reported. release drops both
 * fields, and reports do nothing until new ads are set.
 */
package com.cyvenor.tv.sdk.ad.report;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.ad.parse.model.BannerAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.TrackingEvent;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorReporter;
import com.cyvenor.tv.sdk.ad.report.event.CdnAdDataReporter;
import com.cyvenor.tv.sdk.ad.report.impression.ImpressionReporter;

import java.util.List;

public class BannerAdTracker {
    /**
     * The ad that the start, quartile, complete, click and play-error reports refer to.
     */
    private BannerAdModel bannerAd;
    /**
     * Ads whose impressions reportImpressions sends together.
     */
    private List<BannerAdModel> bannerAds;

    /**
     * Eagerly created singleton, so every caller shares one current ad and setting a new ad
     * replaces the one that earlier reports used.
     */
    private static final BannerAdTracker instance = new BannerAdTracker();

    private BannerAdTracker() {
    }

    public static BannerAdTracker getInstance() {
        return instance;
    }

    public BannerAdModel getBannerAd() {
        return bannerAd;
    }

    public void setBannerAds(List<BannerAdModel> bannerAds) {
        this.bannerAds = bannerAds;
    }

    public void setBannerAd(BannerAdModel bannerAd) {
        this.bannerAd = bannerAd;
    }

    /**
     * Besides the start tracking URLs, sends a CDN play-success report under page type "page" for
     * the ad's video URL.
     */
    public void reportStart() {
        if (bannerAd != null) {
            reportTrackingEvent(TrackingEvent.TrackingEventType.START, bannerAd);
            CdnAdDataReporter.reportPlaySuccess("page", bannerAd.getVideoUrl(), "", "");
        }
    }

    public void reportFirstQuartile() {
        if (bannerAd != null) {
            reportTrackingEvent(TrackingEvent.TrackingEventType.FIRST_QUARTILE, bannerAd);
        }
    }

    public void reportMidpoint() {
        if (bannerAd != null) {
            reportTrackingEvent(TrackingEvent.TrackingEventType.MID_POINT, bannerAd);
        }
    }

    public void reportThirdQuartile() {
        if (bannerAd != null) {
            reportTrackingEvent(TrackingEvent.TrackingEventType.THIRD_QUARTILE, bannerAd);
        }
    }

    public void reportComplete() {
        if (bannerAd != null) {
            reportTrackingEvent(TrackingEvent.TrackingEventType.COMPLETE, bannerAd);
        }
    }

    /**
     * Each non-null ad in the list gets its own impression report. Null entries are skipped, and
     * an empty or unset list sends nothing.
     */
    public void reportImpressions() {
        if (bannerAds != null && bannerAds.size() > 0) {
            for (BannerAdModel ad : bannerAds) {
                if (ad != null) {
                    reportImpression(ad);
                }
            }
        }
    }

    /**
     * Click URLs come from the ad model itself and not from the base tab. Their failures still go
     * to the tab's error URL, which is null when the tab is missing.
     */
    public void reportClicks() {
        if (bannerAd != null) {
            String errorUrl = getErrorUrl(bannerAd);
            List<String> clicks = bannerAd.getClickTrackUrl();
            if (clicks != null && clicks.size() > 0) {
                for (String click : clicks) {
                    if (!StringUtils.isEmpty(click)) {
                        reportUrl(click, errorUrl);
                    }
                }
            }
        }
    }

    public void reportPageUrl(String videoUrl, String errorUrl) {
        if (!StringUtils.isEmpty(videoUrl)) {
            CdnAdDataReporter.reportRequestSuccess("page", videoUrl, "", "");
        }
    }

    /**
     * The event code and message become the CDN report's e and d fields, and f is set to the error
     * flag "-1".
     */
    public void reportPageEvent(String videoUrl, String errorUrl, String eventCode, String eventMessage) {
        if (!StringUtils.isEmpty(videoUrl)) {
            CdnAdDataReporter.reportErrorDetail("page", videoUrl, eventCode, eventMessage, "", "");
        }
    }

    /**
     * Reports the failure twice. The CDN endpoint gets the fixed code "300000" and the message,
     * and the ad's error URL gets the given AdErrorCode; both name the ad's video URL.
     */
    public void reportPlayError(AdErrorCode errorCode, String errorMessage) {
        if (bannerAd != null) {
            CdnAdDataReporter.reportFailureDetail("page", bannerAd.getVideoUrl(), "300000", errorMessage, "", "");
            AdErrorReporter.reportErrorCode(getErrorUrl(bannerAd), errorCode, errorMessage, bannerAd.getVideoUrl());
        }
    }

    private void reportImpression(BannerAdModel bannerAd) {
        // Needs the base tab, which holds the impression list and the error URL, and the base ad
        // as well.
        if (bannerAd != null && bannerAd.getBaseAdTab() != null && bannerAd.getBaseAd() != null) {
            ImpressionReporter.reportImpressions(bannerAd.getBaseAdTab().getImpressionList(), getErrorUrl(bannerAd));
        }
    }

    private void reportTrackingEvent(TrackingEvent.TrackingEventType type, BannerAdModel bannerAd) {
        if (bannerAd != null && bannerAd.getBaseAdTab() != null) {
            String errorUrl = getErrorUrl(bannerAd);
            // The tab returns the URLs for this event type, and AdUrlReporter sends nothing for a
            // null or empty list.
            List<String> trackUrls = bannerAd.getBaseAdTab().getTrackingUrl(type);
            AdUrlReporter.reportUrls(trackUrls, errorUrl);
        }
    }

    private void reportUrl(String url, String errorUrl) {
        if (!StringUtils.isEmpty(url)) {
            AdUrlReporter.reportUrl(url, errorUrl);
        }
    }

    /**
     * Null when the ad or its base tab is missing, which leaves failures with no error report URL.
     */
    private String getErrorUrl(BannerAdModel bannerAd) {
        return bannerAd != null && bannerAd.getBaseAdTab() != null ? bannerAd.getBaseAdTab().getErrorUrl() : null;
    }

    public void release() {
        if (bannerAds != null) {
            // setBannerAds stored the caller's list without copying it, so clearing here also
            // empties that list.
            bannerAds.clear();
            bannerAds = null;
        }
        bannerAd = null;
    }
}
