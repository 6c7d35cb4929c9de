/*
 * Enum singleton that fetches the list of loading-screen ads, keeps it in memory and preloads each
 * image. requestLoadingAd posts a request for a fixed ad position. On success the JSON array is
 * parsed into LoadingAdBean entries, and cacheAdList replaces the whole list, wrapping each entry
 * in a LoadingAdResult and starting a Glide download that sets its cached flag. A network failure,
 * a parse failure or a missing body clears the list and is reported. getLoadingAd then returns the
 * first ad that is unexpired, matching and already downloaded.
 */
package com.cyvenor.tv.sdk.ad.engine;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.api.ILoadingAdPresenter;
import com.cyvenor.tv.sdk.ad.api.LoadingAdResult;
import com.cyvenor.tv.sdk.ad.http.GetLoadingAdParameter;
import com.cyvenor.tv.sdk.ad.http.GetLoadingAdRequest;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.http.model.LoadingAdBean;
import com.cyvenor.tv.sdk.ad.report.event.CdnAdDataReporter;
import com.cyvenor.tv.sdk.ad.report.AdErrorUtil;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum LoadingAdPresenter implements ILoadingAdPresenter {
    INSTANCE;

    /**
     * Replaced as a whole on each response, and emptied when ads are disabled, on any failure, or
     * by clearCachedAd.
     */
    private List<LoadingAdResult> loadingAdList = new ArrayList<>();

    @Override
    public void requestLoadingAd() {
        // When ads are switched off, the old list is dropped so getLoadingAd returns null, and no
        // request is sent.
        if (ServerSideConfigs.appAdDisabled()) {
            loadingAdList.clear();
            Logger.warn("LoadingAdPresenter", "requestLoadingAd but appAdDisabled.");
            return;
        }
        GetLoadingAdParameter parameter = new GetLoadingAdParameter(this.buildReqAdInfo());
        GetLoadingAdRequest request = new GetLoadingAdRequest(new TaskCallback<String>() {

            @Override
            public void onSuccess(NetworkResult<String> result) {
                // This local list shadows the field of the same name; the field is changed only
                // through cacheAdList.
                List<LoadingAdBean> loadingAdList = null;
                // A null body skips parsing and leaves the list null, which leads to the 2010204
                // report below.
                if (result.getData() != null) {
                    try {
                        loadingAdList = JSON.parseObject(result.getData(), new TypeReference<List<LoadingAdBean>>() {
                        });
                    } catch (Exception e) {
                        Logger.error("AdModule", "loading ad onGetAdResultSuccess but parse failed.");
                        e.printStackTrace();
                        // Parse failures are reported with the exception cause and the raw result.
                        // The cache is cleared before returning, so ads from an earlier response
                        // are no longer returned.
                        ServerErrorObject errorObject = ErrorReportUtil.buildErrorObject("2010205", "0004", ReportUtil.getCauseMessage(e), result);
                        reportErrorObject(errorObject,null);
                        cacheAdList(null);
                        return;
                    }
                }
                // Caching runs before the null check, so a missing list also clears the old ads.
                // Only a non-null list counts as success and is reported with the request url.
                cacheAdList(loadingAdList);
                if (loadingAdList == null) {
                    ServerErrorObject errorOb = ErrorReportUtil.buildErrorObject("2010204", "-1", result);
                    reportErrorObject(errorOb,null);
                    return;
                }
                reportLoading(result.getRequestUrl());
            }

            @Override
            public void onFailure(RequestError errorObj, String msg) {
                Logger.error("AdModule", "pause ad onGetAdResultFail,errorObject:" + errorObj + ",msg:" + msg);
                // Network failures pass only the RequestError, so reportErrorObject takes its
                // network-error branch.
                reportErrorObject(null,errorObj);
                cacheAdList(null);
            }
        }
                , parameter);
        request.execute(BaseRequest.HttpMethod.POST, false);
    }

    @Override
    public void clearCachedAd() {
        loadingAdList.clear();
    }

    @Override
    public LoadingAdResult getLoadingAd(@NonNull String vid, @NonNull String hid) {
        long now = TimeUtil.now();

        // Return the first matching cached ad; matching ads not cached yet get downloaded again
        for (LoadingAdResult loadingAdResult : loadingAdList) {
            if (loadingAdResult.isExpired(now) || !loadingAdResult.contains(vid, hid)) {
                continue;
            }

            if (loadingAdResult.isCached()) {
                return loadingAdResult;
            }

            Logger.info("LoadingAdPresenter", "hit result:" + loadingAdResult.getUrl() + ",but not cached.");
            // The download is started again on every lookup that hits an uncached ad, and the loop
            // continues, so a later cached match can still be returned.
            preloadImage(loadingAdResult);
        }

        return null;
    }

    /**
     * Builds a request with default device, extra and user parts and an ad position whose id and
     * ptype "loading" are constants, not taken from any caller input.
     */
    private ReqAdInfo buildReqAdInfo() {
        ReqAdInfo info = new ReqAdInfo();
        info.setC(new ReqAdInfo.ReqDeviceInfo());
        info.setEx(new ReqAdInfo.ReqExtraInfo());

        ReqAdInfo.ReqAdPosInfo posInfo = new ReqAdInfo.ReqAdPosInfo();
        posInfo.setAid(9000142);
        posInfo.setPtype("loading");
        info.setM(posInfo);

        info.setU(new ReqAdInfo.ReqAdUserInfo());
        return info;
    }

    private void cacheAdList(List<LoadingAdBean> loadingAdList) {
        this.loadingAdList.clear();
        if (loadingAdList != null) {
            for (LoadingAdBean adBean : loadingAdList) {
                // Null entries in the parsed array are skipped; every other entry starts its image
                // download at once.
                if (adBean == null) {
                    continue;
                }
                LoadingAdResult result = new LoadingAdResult(adBean);
                this.loadingAdList.add(result);
                preloadImage(result);
            }
        }

    }

    /**
     * Downloads the image to a file through Glide without a view target. The listener only updates
     * the cached flag and reports failures, and both callbacks return false. Any Throwable thrown
     * while starting the request is caught and printed, which leaves the ad uncached.
     */
    private void preloadImage(@NonNull final LoadingAdResult result) {
        try {
            Glide.with(AppContext.getContext()).download(result.getUrl())
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            return onImageReady(resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }

                            // A failed load marks the ad uncached again and reports the exception
                            // text, or "null", through the ad's error url.
                            result.setCached(false);
                            Logger.error("AdModule", "loading ad load image failed, " + result.getUrl());
                            result.reportError(String.valueOf(e));
                            return false;
                        }

                        // Called from onResourceReady with the downloaded file; marking the ad
                        // cached lets getLoadingAd return it.
                        public boolean onImageReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            Logger.debug("LoadingAdPresenter", "loadImageToCache Read:" + file.getAbsolutePath());
                            result.setCached(true);
                            return false;
                        }
                    }).submit();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The request url is passed in the requestId position.
     */
    private void reportLoading(String requestId) {
        CdnAdDataReporter.reportRequestSuccess("loading", requestId, "", "");
    }

    /**
     * Sends the general server error report first, then a CDN error detail. Its code and url come
     * from the server error object when one is present, otherwise from the network error. Every
     * call here passes exactly one non-null argument.
     */
    private void reportErrorObject(ServerErrorObject errorObject, RequestError error) {
        ErrorReporter.getInstance().reportServerError("", error, errorObject);
        String errorCode;
        String errorReportUrl;
        if (errorObject != null) {
            errorCode = AdErrorUtil.getServerErrorCode(errorObject);
            errorReportUrl = ReportUtil.buildReportUrl(errorObject);
        } else {
            errorCode = AdErrorUtil.getNetworkErrorCode(error);
            errorReportUrl = ReportUtil.buildReportUrl(error);
        }
        CdnAdDataReporter.reportErrorDetail("loading",errorReportUrl,errorCode,"","","");
    }
}
