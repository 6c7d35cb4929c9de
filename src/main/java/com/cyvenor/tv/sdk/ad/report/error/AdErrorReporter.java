/*
 * Sends ad error reports by filling the placeholders of an ad-supplied error URL with an error
 * code, a message and the failed URL, then requesting the result. The public error entry points
 * differ only in where the code comes from: a RequestError mapped by AdErrorUtil, or an
 * AdErrorCode. reportTrackingUrl instead fills loss placeholders in a tracking URL and sends it as
 * an ordinary tracked URL.
 */
package com.cyvenor.tv.sdk.ad.report.error;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.sdk.ad.report.AdErrorUtil;
import com.cyvenor.tv.sdk.ad.report.AdUrlReporter;

public class AdErrorReporter {

    /**
     * The three placeholders are replaced in turn, and an empty value removes its placeholder. An
     * empty tracking URL becomes null, and reportUrl then skips it.
     */
    public static void reportTrackingUrl(String trackingUrl, String lostId, String trackId, String lostTime, String errorUrl) {
        trackingUrl = AdErrorUtil.replaceParam(trackingUrl, "[LOSTID]", lostId);
        trackingUrl = AdErrorUtil.replaceParam(trackingUrl, "[TPN]", trackId);
        trackingUrl = AdErrorUtil.replaceParam(trackingUrl, "[LOSTTIME]", lostTime);
        AdUrlReporter.reportUrl(trackingUrl, errorUrl);
    }

    public static void reportRequestError(String errorReportUrl, RequestError error, String message, String url) {
        sendReport(errorReportUrl, AdErrorUtil.getMonitorErrorCode(error), message, url);
    }

    public static void reportErrorCode(String errorReportUrl, @NonNull AdErrorCode errorCode, String message, String url) {
        sendReport(errorReportUrl, errorCode.getCode(), message, url);
    }

    public static void reportMonitorError(String errorReportUrl, @NonNull AdErrorCode errorCode, String message, String url) {
        sendReport(errorReportUrl, errorCode.getCode(), message, url);
    }

    /**
     * When the built URL is empty, nothing is requested and an error line is logged.
     */
    private static void sendReport(String errorReportUrl, String errorCode, String message, String url) {
        String reportUrl = buildReportUrl(errorReportUrl, errorCode, message, url);
        Logger.d("AdErrorReporter", "reportRequestError errorReportUrl: " + errorReportUrl + ", url: " + url + ", reportUrl: " + reportUrl);
        if (!StringUtils.isEmpty(reportUrl)) {
            // The null callback means no failure handler is attached, so a failed error report
            // does not trigger another error report.
            AdUrlReporter.requestUrl(reportUrl, null);
        } else {
            Logger.e("AdErrorReporter", "reportRequestError errorReportUrl empty");
        }
    }

    /**
     * For example, "...?c=[ERRORCODE]&m=[ERRORMSG]" with code "701" and a null message gives
     * "...?c=701&m=". Nothing is substituted when the error URL is empty.
     */
    private static String buildReportUrl(String errorReportUrl, String errorCode, String message, String url) {
        String reportUrl = errorReportUrl;
        if (!StringUtils.isEmpty(reportUrl)) {
            reportUrl = AdErrorUtil.replaceParam(reportUrl, "[ERRORCODE]", StringUtils.nullToEmpty(errorCode));
            reportUrl = AdErrorUtil.replaceParam(reportUrl, "[ERRORMSG]", StringUtils.nullToEmpty(message));
            reportUrl = AdErrorUtil.replaceParam(reportUrl, "[ERRORURL]", StringUtils.nullToEmpty(url));
        }
        return reportUrl;
    }

}
