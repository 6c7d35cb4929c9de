/*
 * Fetches the real playback URL from a player model's dispatch URL and delivers it, or an error
 * code, through CdnCallback. Each response with status "ok" adds the host of the returned URL to
 * usedUrls, and that set goes into the params of every later request. retryCount is advanced only
 * by doRetry and is limited to maxRetryCount. reset clears both before a new playback.
 */
package com.cyvenor.tv.shortvideo.controller;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.shortvideo.data.model.CDNUrlModel;
import com.cyvenor.tv.shortvideo.data.model.PlayerModel;
import com.cyvenor.tv.shortvideo.params.DispatchUrlParams;
import com.cyvenor.tv.shortvideo.request.CdnUrlRequest;
import com.cyvenor.tv.shortvideo.report.ReportCenter;
import com.cyvenor.tv.shortvideo.report.ShortVideoState;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;

import java.util.HashSet;
import java.util.Set;

public class CdnDispatchController {

    private static final String TAG = "CdnDispatchController";

    /**
     * Hosts of URLs already handed out; being a set, a host appears once however often it is
     * returned.
     */
    private Set<String> usedUrls;
    private CdnCallback listener;
    private final int maxRetryCount = 3;
    private int retryCount = 0;

    public interface CdnCallback {
        void onUrlReady(CDNUrlModel cdnUrlModel, PlayerModel playerModel);

        void onUrlError(String errorCode);
    }

    public CdnDispatchController(CdnCallback callback) {
        this.listener = callback;
        usedUrls = new HashSet<>();
    }

    /**
     * Example after reset: calls 1 to 3 send a new request and return true; the fourth returns
     * false without a request. Between tries only usedUrls changes the request.
     */
    public boolean doRetry(@NonNull PlayerModel model) {
        retryCount++;
        Logger.i(TAG, "doRetry --- mRetryTimes:" + retryCount);
        if (retryCount > maxRetryCount) {
            return false;
        } else {
            requestPlayUrl(model);
            return true;
        }
    }

    public void requestPlayUrl(@NonNull final PlayerModel playerModel) {
        DispatchUrlParams request = new DispatchUrlParams(playerModel.getDispatchUrl(), usedUrls);
        new CdnUrlRequest(new ProgressCallback<CDNUrlModel>() {

            @Override
            public void onProgress(RequestError error, int currentCount, int totalCount) {
                long responseTime = 0;
                String requestId = null;
                int httpCode = -1;
                int errorType = -1;
                if (null != error) {
                    responseTime = error.getNetworkTimeMs();
                    requestId = error.getUrl();
                    httpCode = error.getStatusCode();
                    errorType = error.getErrorType();
                }
                reportResult(false, false, requestId, responseTime, PlayStep.ACCESS_DISPATCHER, httpCode, errorType);
            }

            @Override
            public void onSuccess(NetworkResult<CDNUrlModel> result) {
                // A null result fails with the generic code and sends no report.
                if (null == result) {
                    Logger.e(TAG, "getRealPlayUrl return is null !!!");
                    if (null != listener) {
                        listener.onUrlError(
                                "2010204");
                    }
                } else {
                    CDNUrlModel url = result.getData();
                    String outCode = result.getUrl();
                    int playCode = ShortVideoUtils.parseInt(outCode);
                    if (null == url) {
                        Logger.e(TAG, "getRealPlayUrl return success ,but cdnUrlModel is null !!!");

                        if (null != listener) {
                            listener.onUrlError(
                                    "2010204");
                        }
                        reportError(null, ShortVideoUtils.buildServerError(result.getUrl(), result));

                        // The final results here are reported under ACCESS_CMS_ADSERVER, while
                        // onProgress reports under ACCESS_DISPATCHER.
                        reportResult(true, true, result.getRequestUrl(), result.getTimestamp(), PlayStep.ACCESS_CMS_ADSERVER, playCode, -1);
                    } else if ("ok".equals(url.getStatus())) {
                        usedUrls.add(ReportUtil.getHost(url.getInfo(), false));
                        if (null != listener) {
                            listener.onUrlReady(url, playerModel);
                        }
                        reportResult(true, true, result.getRequestUrl(), result.getTimestamp(), PlayStep.ACCESS_CMS_ADSERVER, ShortVideoUtils.parseInt("200"), 0);
                    } else {
                        if (null != listener) {
                            listener.onUrlError(
                                    "2010204");
                        }
                        reportError(null, ShortVideoUtils.buildServerError(result.getUrl(), result));
                        reportResult(true, true, result.getRequestUrl(), result.getTimestamp(), PlayStep.ACCESS_CMS_ADSERVER, playCode, -1);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String errMsg) {
                // A null error ends the request with no callback and no report.
                if (null != error) {
                    Logger.e("ShortVodModule", "getRealPlayUrl onFailure msg : " + errMsg
                            + ", errorCode = " + error.getStatusCode());
                    if (null != listener) {
                        listener.onUrlError(
                                ReportCodes.getReportCode(error.getErrorType()));
                    }

                    reportError(error, null);

                    reportResult(false, true, error.getUrl(), error.getNetworkTimeMs(), PlayStep.ACCESS_CMS_ADSERVER, error.getStatusCode(), error.getErrorType());
                }
            }
        }, request).execute();

        // Set on every requestPlayUrl call, including those from doRetry, right after execute is
        // called.
        ShortVideoState.getInstance().setPlayStartTime(TimeUtil.now());
    }

    private void reportError(RequestError error, ServerErrorObject errorObject) {
        ReportCenter.getInstance().reportPlayerErrorDefault(error, errorObject);
    }

    private void reportResult(boolean result, boolean isFirstF1 , String requestId, long duration, PlayStep step, int httpCode, int cpsErrorCode) {
        ReportCenter.getInstance().reportCdnF1Simple(result, isFirstF1 , ShortVideoUtils.getPlayErrorCode(httpCode, cpsErrorCode),
                duration, requestId, step);
    }

    /**
     * Clears recorded hosts and the retry count so a new playback starts with none of either.
     */
    public void reset() {
        usedUrls.clear();
        retryCount = 0;
    }

}
