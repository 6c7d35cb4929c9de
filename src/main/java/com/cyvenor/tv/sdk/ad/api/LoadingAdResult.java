/*
 * Turns one loading-screen ad from the server into a unit for matching and reporting: the image
 * url, impression and error urls, include and exclude id sets, and an expiry time.
 * LoadingAdPresenter marks it cached once the image download succeeds.
 */
package com.cyvenor.tv.sdk.ad.api;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.sdk.ad.http.model.LoadingAdBean;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorReporter;
import com.cyvenor.tv.sdk.ad.report.impression.ImpressionReporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadingAdResult {
    /**
     * expire_at is multiplied by this value, so 90 becomes 90000, before isExpired compares it
     * with the caller's now.
     */
    private final long TIME_UNIT = 1000;

    private String url;
    private List<String> reportUrl;
    private String errorReportUrl;

    private boolean isCached;

    private Set<String> videos;
    private Set<String> unVideos;

    private Set<String> clips;
    private Set<String> unClips;

    private long expireTime;


    public LoadingAdResult(@NonNull LoadingAdBean loadingAdBean) {
        url = loadingAdBean.getUrl();
        reportUrl = loadingAdBean.getImpression();

        // Only the first error url is kept; with a null or empty list, errorReportUrl stays null.
        if (loadingAdBean.getError() != null && loadingAdBean.getError().size() > 0) {
            errorReportUrl = loadingAdBean.getError().get(0);
        }

        isCached = false;
        videos = listToSet(loadingAdBean.getVid());
        unVideos = listToSet(loadingAdBean.getVid_ex());

        clips = listToSet(loadingAdBean.getHid());
        unClips = listToSet(loadingAdBean.getHid_ex());

        expireTime = loadingAdBean.getExpire_at() * TIME_UNIT;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    public boolean contains(@NonNull String vid, @NonNull String hid) {
        // Matches when vid is in videos or hid is in clips, unless either id is in an exclude set.
        // For example, with videos {"5"} and unClips {"9"}, contains("5","7") is true and
        // contains("5","9") is false.
        return (videos.contains(vid) || clips.contains(hid)) && !(unVideos.contains(vid) || unClips.contains(hid));
    }

    public boolean isExpired(long now) {
        return now >= expireTime;
    }

    public void reportImpression() {
        ImpressionReporter.reportImpressions(reportUrl, errorReportUrl);
    }

    public void reportError(String error) {
        RequestError httpError = new RequestError();
        int errorType = 2;
        httpError.setErrorType(errorType);
        AdErrorReporter.reportRequestError(errorReportUrl, httpError, error, url);
    }

    /**
     * Turns ids into decimal strings so they compare with the String arguments of contains; a null
     * list gives an empty set.
     */
    private Set<String> listToSet(List<Integer> list) {
        Set<String> set = new HashSet<>();

        if (list != null) {
            for (Integer value : list) {
                set.add(String.valueOf(value.intValue()));
            }
        }

        return set;
    }
}
