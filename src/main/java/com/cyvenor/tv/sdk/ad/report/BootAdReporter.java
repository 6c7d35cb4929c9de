/*
 * Reports the boot ad's life cycle. Request success and failure go to the CDN data endpoint under
 * page type "boot", and impression, quartile, completion, click and close URLs from a BootAdBean
 * go through the shared URL reporters. The bean's err URL goes with every URL list so failed
 * tracking requests produce error reports. The class holds no state, so its calls may come in any
 * order on any instance.
 */
package com.cyvenor.tv.sdk.ad.report;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorReporter;
import com.cyvenor.tv.sdk.ad.report.event.CdnAdDataReporter;
import com.cyvenor.tv.sdk.ad.report.impression.ImpressionReporter;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

import java.util.List;

public class BootAdReporter {

    public BootAdReporter() {
    }

    public void reportBootRequestSuccess(String url) {
        CdnAdDataReporter.reportRequestSuccess("boot", url, "", "");
    }

    /**
     * The failure goes to ErrorReporter first and is then reduced to a code and a report URL. A
     * server error object takes precedence when present; otherwise the network error decides both
     * values.
     */
    public void reportBootError(ServerErrorObject serverErrorObject, RequestError error) {
        ErrorReporter.getInstance().reportServerError("", error, serverErrorObject);

        String errorCode = "";
        String requestUrl = "";
        if (serverErrorObject != null) {
            // For example, a server code of "-1" gives the code "103000".
            errorCode = AdErrorUtil.getServerErrorCode(serverErrorObject);
            requestUrl = ReportUtil.buildReportUrl(serverErrorObject);
        } else {
            errorCode = AdErrorUtil.getNetworkErrorCode(error);
            requestUrl = ReportUtil.buildReportUrl(error);
        }

        // The CDN report carries the derived code as e with an empty message, and the report URL
        // is split into host and path in place of an ad URL.
        CdnAdDataReporter.reportErrorDetail("boot", requestUrl, errorCode, "", "", "");
    }

    public void reportImpression(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            // Impressions go through ImpressionReporter. Quartiles, completion, clicks and close
            // go through AdUrlReporter, and every one uses the bean's err URL for failure reports.
            reportImpressionUrls(bootAdBean.getImpression(), bootAdBean.getErr());
        }
    }

    public void reportFirstQuartile(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            reportProgressUrls(bootAdBean.getFirstQuartile(), bootAdBean.getErr());
        }
    }

    public void reportMidpoint(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            reportProgressUrls(bootAdBean.getMidpoint(), bootAdBean.getErr());
        }
    }

    public void reportThirdQuartile(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            reportProgressUrls(bootAdBean.getThirdQuartile(), bootAdBean.getErr());
        }
    }

    public void reportComplete(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            reportProgressUrls(bootAdBean.getComplete(), bootAdBean.getErr());
        }
    }

    public void reportClick(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            reportClickUrls(bootAdBean.getClick(), bootAdBean.getErr());
        }
    }

    public void reportClose(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            reportUrls(bootAdBean.getClose(), bootAdBean.getErr());
        }
    }

    /**
     * errorCode goes to the bean's err URL as an AdErrorCode, while errorCodeType is a separate
     * string sent as the CDN report's e field. Both reports name the bean's url.
     */
    public void reportBootRequestError(BootAdBean bootAdBean, AdErrorCode errorCode, String errorCodeType, String errorMessage) {
        if (bootAdBean != null) {
            AdErrorReporter.reportErrorCode(bootAdBean.getErr(), errorCode, errorMessage, bootAdBean.getUrl());
            CdnAdDataReporter.reportFailureDetail("boot", bootAdBean.getUrl(), errorCodeType, errorMessage, "", "");
        }
    }

    /**
     * A CDN play success report with no error code or message.
     */
    public void reportBootPlay(BootAdBean bootAdBean) {
        if (bootAdBean != null) {
            CdnAdDataReporter.reportPlaySuccess("boot", bootAdBean.getUrl(), "", "");
        }
    }

    /**
     * The three private URL helpers behave the same way: each forwards the list and the err URL to
     * AdUrlReporter.reportUrls.
     */
    private void reportUrls(List<String> urls, String errorUrl) {
        AdUrlReporter.reportUrls(urls, errorUrl);
    }

    private void reportClickUrls(List<String> urls, String errorUrl) {
        AdUrlReporter.reportUrls(urls, errorUrl);
    }

    private void reportImpressionUrls(List<String> urls, String errorUrl) {
        ImpressionReporter.reportImpressions(urls, errorUrl);
    }

    private void reportProgressUrls(List<String> urls, String errorUrl) {
        AdUrlReporter.reportUrls(urls, errorUrl);
    }
}
