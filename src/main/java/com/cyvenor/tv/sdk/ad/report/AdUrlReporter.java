/*
 * Sends requests to ad tracking URLs through CommonAdRequest and ignores successes. When a request
 * fails, it passes the error, the response text, the ad's error report URL and the failed URL to
 * AdErrorReporter. reportUrl handles one URL and reportUrls loops over a list, so each non-empty
 * URL gets its own request and its own failure callback.
 */
package com.cyvenor.tv.sdk.ad.report;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.ad.http.CommonAdRequest;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorReporter;

import java.util.List;

public class AdUrlReporter {

    /**
     * Builds and executes one request per call with whatever callback it is given; AdErrorReporter
     * passes null here for its own error pings.
     */
    public static void requestUrl(String url, TaskCallback<String> taskCallback) {
        CommonAdRequest request = new CommonAdRequest(url, taskCallback);
        request.execute();
    }

    public static void reportUrl(final String url, final String errorReportUrl) {
        Logger.d("RequestUtil", "reporter--> url: " + url + ", errorReportUrl: " + errorReportUrl);
        if (!StringUtils.isEmpty(url)) {
            // The log line is written before the emptiness check, so it appears even when nothing
            // is sent.
            requestUrl(url, new TaskCallback<String>() {
                @Override
                public void onSuccess(NetworkResult<String> result) {
                }

                @Override
                public void onFailure(RequestError error, String result) {
                    // The failed URL itself is passed last so the error report can name which
                    // tracking URL failed.
                    AdErrorReporter.reportRequestError(errorReportUrl, error, result, url);
                }
            });
        }
    }

    public static void reportUrls(List<String> urls, final String errorReportUrl) {
        if (urls != null && urls.size() > 0) {
            // Each anonymous callback captures its own loop URL, so a failure reports that entry
            // and not the last one in the list.
            for (final String url : urls) {
                if (!StringUtils.isEmpty(url)) {
                    Logger.d("RequestUtil", "reporter--> url: " + url + ", errorReportUrl: " + errorReportUrl);
                    requestUrl(url, new TaskCallback<String>() {
                        @Override
                        public void onSuccess(NetworkResult<String> result) {
                        }

                        @Override
                        public void onFailure(RequestError error, String result) {
                            AdErrorReporter.reportRequestError(errorReportUrl, error, result, url);
                        }
                    });
                }
            }
        }
    }

}
