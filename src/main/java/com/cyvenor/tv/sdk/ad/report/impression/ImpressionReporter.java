/*
 * Fires each non-empty impression URL through AdUrlReporter, one request per URL, and for a failed
 * request reports the error type, message and that URL to errorReportUrl; a null or empty list
 * does nothing.
 */
package com.cyvenor.tv.sdk.ad.report.impression;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.ad.report.AdUrlReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorReporter;

import java.util.List;

public class ImpressionReporter {
    
    public static void reportImpressions(List<String> urls, String errorReportUrl) {
        if (urls == null || urls.size() <= 0) {
            return;
        }
        for (final String url : urls) {
            if (StringUtils.isEmpty(url)) {
                continue;
            }
            Logger.d("ImpressionReporter", "reporter--> url: " + url + ", errorReportUrl: " + errorReportUrl);
            AdUrlReporter.requestUrl(url, new TaskCallback<String>() {
                @Override
                public void onSuccess(NetworkResult<String> result) {
                }
                
                @Override
                public void onFailure(RequestError errorType, String msg) {
                    // url and errorReportUrl are captured by the callback, so each failure names
                    // the URL that failed.
                    AdErrorReporter.reportRequestError(errorReportUrl, errorType, msg, url);
                }
            });
        }
    }
}
