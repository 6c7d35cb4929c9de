/*
 * Implements TrackingReporter by turning each ad event into calls on the CDN data, impression,
 * tracking-URL and error reporters. The generic methods pass their arguments straight through. The
 * front, mid, pause and float methods first resolve an ad tab from the model. They then send
 * either its impression list or its tracking URLs for a TrackingEventType, each with the tab's
 * error URL. A null model or a missing tab makes a call do nothing. Front tabs are chosen by
 * index, whereas mid tabs come from the model alone and the index only decides which reports are
 * sent.
 */
package com.cyvenor.tv.sdk.ad.report;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.parse.model.FloatAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.MidBaseAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.BaseAdTab;
import com.cyvenor.tv.sdk.ad.parse.xml.TrackingEvent.TrackingEventType;
import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorReporter;
import com.cyvenor.tv.sdk.ad.report.event.CdnAdDataReporter;
import com.cyvenor.tv.sdk.ad.report.impression.ImpressionReporter;
import com.cyvenor.tv.sdk.ad.util.AdUtils;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

/**
 * tracking reporter
 */
public class TrackingReporterImpl implements TrackingReporter {


    /**
     * The arguments are passed through in the same order to the CDN success report.
     */
    @Override
    public void reportAdEvent(String errorUrl, String vid, String playTime, String errorMsg) {
        CdnAdDataReporter.reportSuccess(errorUrl, vid, playTime, errorMsg);
    }

    @Override
    public void reportAdLost(BaseAdTab adTab, String ptype, String suuid, String vid) {
        if (adTab != null) {
            AdErrorReporter.reportTrackingUrl(adTab.getAdLostUrl(), ptype, suuid, vid, adTab.getErrorUrl());
        }
    }

    @Override
    public void reportAdEventWithFlag(String errorUrl, String vid, boolean success, String ptype, String playTime) {
        CdnAdDataReporter.reportResult(errorUrl, vid, success, ptype, playTime);
    }

    @Override
    public void reportRequestSuccess(String ptype, String url, String suuid, String vid) {
        CdnAdDataReporter.reportRequestSuccess(ptype, url, suuid, vid);
    }

    @Override
    public void reportServerError(String errorInfo, ServerErrorObject serverErrorObject, RequestError error,
                                  String playTime, String vid) {
        String errorCode;
        String errorUrl;

        // A server error object takes precedence for both the code and the URL; otherwise the
        // network error supplies them.
        if (serverErrorObject != null) {
            errorCode = AdErrorUtil.getServerErrorCode(serverErrorObject);
            errorUrl = ReportUtil.buildReportUrl(serverErrorObject);
        } else {
            errorCode = AdErrorUtil.getNetworkErrorCode(error);
            errorUrl = ReportUtil.buildReportUrl(error);
        }

        // The CDN detail gets an empty fourth field; the shared error reporter receives both error
        // sources whichever branch ran.
        CdnAdDataReporter.reportErrorDetail(errorInfo, errorUrl, errorCode, "", playTime, vid);
        ErrorReporter.getInstance().reportServerError("", error, serverErrorObject);
    }

    @Override
    public void reportRequestError(String errorCode, NetworkResult response,
                                   String vid, String message, String playTime) {
        // The URL comes from the raw response, and the shared error report uses the fixed code
        // 2010205.
        String errorUrl = ReportUtil.buildReportUrl(response);
        CdnAdDataReporter.reportErrorDetail(errorCode, errorUrl, vid, "", message, playTime);

        ErrorReportUtil.reportCodedError("", "2010205", response);
    }

    // ============================== 前贴片 ==============================

    @Override
    public void reportFrontAdPlayError(String eventType, AdErrorCode errorCode,
                                       String playTime, String vid, FrontAdModel frontAd) {

        // Front play errors are dropped when there is no model; the CDN failure uses the model's
        // ptype, suuid and vid with the fixed code 300000.
        if (frontAd == null) {
            return;
        }

        AdErrorReporter.reportErrorCode(eventType, errorCode, playTime, vid);

        String errorStr = "300000";
        CdnAdDataReporter.reportFailureDetail(frontAd.getPtype(), vid, errorStr, playTime,
                frontAd.getSuuid(), frontAd.getVid());
    }

    /**
     * 启动视频前贴片
     */
    @Override
    public void reportFrontAdStart(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }
        // 仅首个前贴片上报曝光
        if (index == 0) {
            // Impressions are split between start and skip: index 0 sends them here, higher
            // indexes only in reportFrontAdSkip, so a start at index 1 sends START tracking but no
            // impression.
            impressFront(frontAdModel, index);
        }
        trackFront(TrackingEventType.START, frontAdModel, index);
    }

    /**
     * 跳过前贴片
     */
    @Override
    public void reportFrontAdSkip(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }

        if (index > 0) {
            impressFront(frontAdModel, index);
        }

        // The skip report carries the media URL of the creative at index; no SKIP tracking URL is
        // sent.
        String tag = AdUtils.getFrontMediaUrl(frontAdModel, index);
        CdnAdDataReporter.reportDefault(frontAdModel.getPtype(), tag, frontAdModel.getSuuid(), frontAdModel.getVid());
    }

    /**
     * 上报前贴片首个四分位
     */
    @Override
    public void reportFrontAdFirstQuartile(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }
        // The quartile, midpoint and click calls send only the tracking URLs for their event type
        // on the tab at index.
        trackFront(TrackingEventType.FIRST_QUARTILE, frontAdModel, index);
    }

    /**
     * 上报前贴片中点
     */
    @Override
    public void reportFrontAdMidPoint(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }
        trackFront(TrackingEventType.MID_POINT, frontAdModel, index);
    }

    /**
     * 上报前贴片第三个四分位点
     */
    @Override
    public void reportFrontAdThirdQuartile(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }
        trackFront(TrackingEventType.THIRD_QUARTILE, frontAdModel, index);
    }

    /**
     * 前贴片播放完成
     */
    @Override
    public void reportFrontAdComplete(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }

        // COMPLETE tracking goes out first. The fallback CDN report follows only for the last
        // creative, for example 3 video infos with index 2 but not index 1, and never when the URL
        // is empty.
        trackFront(TrackingEventType.COMPLETE, frontAdModel, index);
        String mediaTag = null;
        if (frontAdModel.getVideoInfos() != null && index >= 0 && frontAdModel.getVideoInfos().size() == index + 1) {
            mediaTag = AdUtils.getFrontMediaUrl(frontAdModel, index);
        }
        if (!StringUtils.isEmpty(mediaTag)) {
            CdnAdDataReporter.reportFallback(frontAdModel.getPtype(), mediaTag, frontAdModel.getSuuid(), frontAdModel.getVid());
        }
    }

    /**
     * 前贴片内容点击。
     */
    @Override
    public void reportFrontAdClick(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }
        trackFront(TrackingEventType.CLICK, frontAdModel, index);
    }

    @Override
    public void reportAdDetailEvent(String eventType, String vid, String playTime, String errorMsg) {
        // Forwarded unchanged to the CDN skip report.
        CdnAdDataReporter.reportSkip(eventType, vid, playTime, errorMsg);
    }

    /**
     * 启动视频暂停贴片
     */
    @Override
    public void reportPauseAdShow(PauseAdModel pauseAdModel) {
        if (pauseAdModel == null) {
            return;
        }
        // Showing a pause ad sends impressions only, and closing it sends only CLOSE_VIEW
        // tracking.
        impressPause(pauseAdModel);
    }

    /**
     * 关闭暂停贴片
     */
    @Override
    public void reportPauseAdClose(PauseAdModel pauseAdModel) {
        if (pauseAdModel == null) {
            return;
        }
        trackPause(TrackingEventType.CLOSE_VIEW, pauseAdModel);
    }

    // ============================== 浮窗贴片 ==============================

    /**
     * 展示浮层
     */
    @Override
    public void reportFloatAdShow(FloatAdModel floatAdModel) {
        if (floatAdModel == null) {
            return;
        }
        // A float show sends impressions before SHOW_VIEW tracking; a close sends CLOSE_VIEW only.
        impressFloat(floatAdModel);
        trackFloat(TrackingEventType.SHOW_VIEW, floatAdModel);
    }

    /**
     * 关闭浮层
     */
    @Override
    public void reportFloatAdClose(FloatAdModel floatAdModel) {
        if (floatAdModel == null) {
            return;
        }
        trackFloat(TrackingEventType.CLOSE_VIEW, floatAdModel);
    }

    @Override
    public void reportAdPlayError(String eventType, String errorCode, AdErrorCode errorUrl,
                                  String errorMsg, String version, String playTime, String vid) {
        // The AdErrorCode goes to the monitor report; the CDN failure carries the fixed code
        // 300000, with the other strings in the order they were given.
        AdErrorReporter.reportMonitorError(errorCode, errorUrl, errorMsg, version);
        CdnAdDataReporter.reportFailureDetail(eventType,
                version, "300000", errorMsg,
                playTime, vid);
    }

    // ============================== 中插贴片 ==============================

    @Override
    public void reportMidAdPlayError(String evetType, AdErrorCode errorCode, String errorMsg,
                                     String version, MidBaseAdModel midBaseAdModel) {
        // Mid errors are tagged with the fixed type mid rather than a model ptype, followed by the
        // suuid and vid from the model.
        if (midBaseAdModel == null) {
            return;
        }

        AdErrorReporter.reportErrorCode(evetType, errorCode, errorMsg, version);

        String errorStr = "300000";
        CdnAdDataReporter.reportFailureDetail("mid", version, errorStr, errorMsg,
                midBaseAdModel.getSuuid(), midBaseAdModel.getVid());
    }

    @Override
    public void reportMidAdStart(MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }

        // Impressions are split as for front ads, index 0 at start and higher indexes on skip, but
        // the index does not pick which mid tab is used.
        if (index == 0) {
            impressMid(midAdModel, index);
        }
        trackMid(TrackingEventType.START, midAdModel, index);
    }

    @Override
    public void reportMidAdSkip(MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }
        if (index > 0) {
            impressMid(midAdModel, index);
        }
        // The media URL comes from the model alone, whatever the index.
        String midUrl = AdUtils.getMidMediaUrl(midAdModel);
        CdnAdDataReporter.reportDefault("mid", midUrl, midAdModel.getSuuid(), midAdModel.getVid());
    }

    @Override
    public void reportMidAdFirstQuartile(MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }
        // The mid quartile calls send the tracking URLs of the one tab resolved from the model.
        trackMid(TrackingEventType.FIRST_QUARTILE, midAdModel, index);
    }

    @Override
    public void reportMidAdMidPoint(MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }
        trackMid(TrackingEventType.MID_POINT, midAdModel, index);
    }

    @Override
    public void reportMidAdThirdQuartile(MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }
        trackMid(TrackingEventType.THIRD_QUARTILE, midAdModel, index);
    }

    @Override
    public void reportMidAdComplete(MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }

        trackMid(TrackingEventType.COMPLETE, midAdModel, index);
        String midUrl = null;
        // Fallback is reported only when index points at the last video info, for example size 2
        // with index 1; trackMid has already run by then.
        if (midAdModel.getVideoInfos() != null && index >= 0 && midAdModel.getVideoInfos().size() == index + 1) {
            midUrl = AdUtils.getMidMediaUrl(midAdModel);
        }
        if (!StringUtils.isEmpty(midUrl)) {
            CdnAdDataReporter.reportFallback("mid", midUrl, midAdModel.getSuuid(), midAdModel.getVid());
        }
    }

    @Override
    public void reportMidAdTrack(String trackType, String sChn, String vid) {
        // The type mid is put first, which moves trackType, sChn and vid into the later slots of
        // the skip report.
        CdnAdDataReporter.reportSkip("mid", trackType, sChn, vid);
    }

    private void impressPause(PauseAdModel pauseAdModel) {
        // Pause and float impressions need a base tab; its impression list is sent together with
        // its error URL.
        if (pauseAdModel == null || pauseAdModel.getBaseAdTab() == null) {
            return;
        }
        ImpressionReporter.reportImpressions(pauseAdModel.getBaseAdTab().getImpressionList(),
                pauseAdModel.getBaseAdTab().getErrorUrl());
    }

    private void impressFloat(FloatAdModel floatAdModel) {
        if (floatAdModel == null || floatAdModel.getBaseAdTab() == null) {
            return;
        }
        ImpressionReporter.reportImpressions(floatAdModel.getBaseAdTab().getImpressionList(),
                floatAdModel.getBaseAdTab().getErrorUrl());
    }

    private void impressFront(FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }
        // The front tab is picked by index; a null tab sends nothing.
        VideoAdTab videoAdTab = AdUtils.getFrontVideoTab(frontAdModel, index);
        if (videoAdTab != null) {
            ImpressionReporter.reportImpressions(videoAdTab.getImpressionList(), videoAdTab.getErrorUrl());
        }
    }

    private void impressMid(MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }
        // The mid tab is resolved from the model alone.
        VideoAdTab videoAdTab = AdUtils.getMidVideoTab(midAdModel);
        if (videoAdTab != null) {
            ImpressionReporter.reportImpressions(videoAdTab.getImpressionList(), videoAdTab.getErrorUrl());
        }
    }

    private void trackFloat(TrackingEventType type, FloatAdModel floatAdModel) {
        if (floatAdModel == null || floatAdModel.getBaseAdTab() == null) {
            return;
        }
        String errorUrl = floatAdModel.getBaseAdTab().getErrorUrl();
        // Sends the base tab's tracking URLs for the given event type along with its error URL.
        AdUrlReporter.reportUrls(floatAdModel.getBaseAdTab().getTrackingUrl(type), errorUrl);
    }

    private void trackFront(TrackingEventType type, FrontAdModel frontAdModel, int index) {
        if (frontAdModel == null) {
            return;
        }
        // The tab is picked by index as in impressFront, so tracking and impressions for one index
        // hit the same creative.
        VideoAdTab videoAdTab = AdUtils.getFrontVideoTab(frontAdModel, index);
        if (videoAdTab != null) {
            String errorUrl = videoAdTab.getErrorUrl();
            AdUrlReporter.reportUrls(videoAdTab.getTrackingUrl(type), errorUrl);
        }
    }

    private void trackPause(TrackingEventType type, PauseAdModel pauseAdModel) {
        if (pauseAdModel == null || pauseAdModel.getBaseAdTab() == null) {
            return;
        }
        String errorUrl = pauseAdModel.getBaseAdTab().getErrorUrl();
        AdUrlReporter.reportUrls(pauseAdModel.getBaseAdTab().getTrackingUrl(type), errorUrl);
    }

    private void trackMid(TrackingEventType type, MidBaseAdModel midAdModel, int index) {
        if (midAdModel == null) {
            return;
        }
        VideoAdTab videoAdTab = AdUtils.getMidVideoTab(midAdModel);
        if (videoAdTab != null) {
            String errorUrl = videoAdTab.getErrorUrl();
            AdUrlReporter.reportUrls(videoAdTab.getTrackingUrl(type), errorUrl);
        }
    }
}
