/*
 * Declares the reporting calls the ad module uses. The first group covers generic success, result,
 * loss and error reports. The rest is per-format tracking for front, mid, pause and float ads.
 * Front and mid calls take an index for the creative within the model, while pause and float calls
 * take only the model. TrackingReporterImpl routes these calls to the CDN data, impression,
 * tracking-URL and error reporters.
 */
package com.cyvenor.tv.sdk.ad.report;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.parse.model.FloatAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.MidBaseAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.BaseAdTab;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;

/**
 * Ad tracking report- impression or click...
 */
public interface TrackingReporter {

    /**
     * The four strings are forwarded in order to the CDN success report.
     */
    void reportAdEvent(String eventType, String vid, String playTimeString, String keyString);

    /**
     * Reports the tab's ad-lost URL together with its error URL; a null tab sends nothing.
     */
    void reportAdLost(BaseAdTab adTab, String ptype, String suuid, String vid);

    /**
     * Forwards the success flag to the CDN result report.
     */
    void reportAdEventWithFlag(String errorInfo, String vid, boolean success, String ptype, String playTime);

    /**
     * Builds the report URL from the network response and also raises the coded error 2010205.
     */
    void reportRequestError(String errorCode, NetworkResult response, String vid, String ptype, String playTime);

    /**
     * Sent as a CDN skip report with the type fixed to mid in front of these arguments.
     */
    void reportMidAdTrack(String trackType, String sChn, String vid);

    /**
     * Forwarded as a request success report to CdnAdDataReporter.reportRequestSuccess.
     */
    void reportRequestSuccess(String ptype, String url, String suuid, String vid);

    /**
     * Forwarded unchanged to the CDN skip report.
     */
    void reportAdDetailEvent(String eventType, String vid, String playTimeString, String keyString);

    /**
     * Sends a monitor error carrying the AdErrorCode and a CDN failure carrying the fixed code
     * 300000.
     */
    void reportAdPlayError(String eventType, String vid, AdErrorCode errorCode, String sChn, String ptype, String errorUrl, String errorMsg);

    /**
     * Takes the code and the URL from the server error object when one is present, and otherwise
     * from the request error.
     */
    void reportServerError(String errorInfo, ServerErrorObject serverErrorObject, RequestError error, String playTime, String vid);

    // ============================== 前贴片 ==============================

    void reportFrontAdPlayError(String millis, AdErrorCode error, String vid, String playTime, FrontAdModel frontAd);

    /**
     * 启动视频前贴片
     */
    void reportFrontAdStart(FrontAdModel frontAdModel, int index);

    /**
     * 跳过前贴片
     */
    void reportFrontAdSkip(FrontAdModel frontAdModel, int index);

    /**
     * 上报前贴片首个四分位
     */
    void reportFrontAdFirstQuartile(FrontAdModel frontAdModel, int index);

    /**
     * 上报前贴片中点
     */
    void reportFrontAdMidPoint(FrontAdModel frontAdModel, int index);

    /**
     * 上报前贴片第三个四分位点
     */
    void reportFrontAdThirdQuartile(FrontAdModel frontAdModel, int index);

    /**
     * 前贴片播放完成
     */
    void reportFrontAdComplete(FrontAdModel frontAdModel, int index);

    /**
     * 前贴片内容点击。
     */
    void reportFrontAdClick(FrontAdModel frontAdModel, int index);


    // ============================== 中插贴片 ==============================

    /**
     * 中插贴片播放失败
     */
    void reportMidAdPlayError(String millis, AdErrorCode error, String vid, String playTime, MidBaseAdModel ad);

    /**
     * 启动视频中插贴片
     */
    void reportMidAdStart(MidBaseAdModel midAdModel, int index);

    /**
     * 跳过中插贴片
     */
    void reportMidAdSkip(MidBaseAdModel midAdModel, int index);

    /**
     * 上报中插贴片首个四分位
     */
    void reportMidAdFirstQuartile(MidBaseAdModel midAdModel, int index);

    /**
     * 上报中插贴片中点
     */
    void reportMidAdMidPoint(MidBaseAdModel midAdModel, int index);

    /**
     * 上报中插贴片第三个四分位点
     */
    void reportMidAdThirdQuartile(MidBaseAdModel midAdModel, int index);

    /**
     * 中插贴片播放完成
     */
    void reportMidAdComplete(MidBaseAdModel midAdModel, int index);


    // ============================== 暂停贴片 ==============================

    /**
     * 启动视频暂停贴片
     */
    void reportPauseAdShow(PauseAdModel pauseAdModel);

    /**
     * 关闭暂停贴片
     */
    void reportPauseAdClose(PauseAdModel pauseAdModel);


    // ============================== 浮窗贴片 ==============================

    /**
     * 展示浮层
     */
    void reportFloatAdShow(FloatAdModel floatAdModel);

    /**
     * 关闭浮层
     */
    void reportFloatAdClose(FloatAdModel floatAdModel);
}
