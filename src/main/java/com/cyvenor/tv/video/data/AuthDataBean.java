/*
 * Plain data holder for one playback authorization result in the simple player, filled from JSON
 * through its setters. It groups the play address, two parallel sets of DRM values, playback
 * length and format, retry and play-mode values, and a set of report fields. No method here checks
 * or converts any of them.
 */
package com.cyvenor.tv.video.data;

/**
 * 简版播放器的鉴权结果（epg5/getVodPlayUrl_ftxjoy 的 data），字段名即接口字段名
 */
public class AuthDataBean {
    private String url;
    private String svrip;
    /**
     * First DRM set; all four values stay strings exactly as received, so any flag test is a
     * string comparison.
     */
    private String drmFlag;
    private String drmCid;
    private String drmToken;
    private String drmFirm;
    /**
     * Second, parallel DRM set with the same four string fields; nothing in this bean links the
     * two sets or prefers one over the other.
     */
    private String innerDrmFlag;
    private String innerDrmCid;
    private String innerDrmToken;
    private String innerDrmFirm;
    /**
     * Numeric field that stays 0 when never set, as do retryIndex and plid.
     */
    private int duration;
    /**
     * videoFormat and fileformat are separate fields, each filled only from the key of the same
     * name.
     */
    private String videoFormat;
    private String fileformat;
    private int retryIndex;
    /**
     * A String, not a boolean, so callers compare its text.
     */
    private String isForceOuterPlay;
    /**
     * plid is an int while reportPlid below is a String; the two are set independently and never
     * synced here.
     */
    private int plid;
    /**
     * The report fields are carried as received and only read back through getters; none of them
     * feeds into url or the DRM values.
     */
    private String reportVid;
    private String reportCid;
    private String reportPlid;
    private String reportDefinition;
    private String reportSeriesId;
    private String reportPlayType;
    private String reportIsIntact;
    private String reportFstlvlId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSvrip() {
        return svrip;
    }

    public void setSvrip(String svrip) {
        this.svrip = svrip;
    }

    public String getDrmFlag() {
        return drmFlag;
    }

    public void setDrmFlag(String drmFlag) {
        this.drmFlag = drmFlag;
    }

    public String getDrmCid() {
        return drmCid;
    }

    public void setDrmCid(String drmCid) {
        this.drmCid = drmCid;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public String getDrmFirm() {
        return drmFirm;
    }

    public void setDrmFirm(String drmFirm) {
        this.drmFirm = drmFirm;
    }

    public String getInnerDrmFlag() {
        return innerDrmFlag;
    }

    public void setInnerDrmFlag(String innerDrmFlag) {
        this.innerDrmFlag = innerDrmFlag;
    }

    public String getInnerDrmCid() {
        return innerDrmCid;
    }

    public void setInnerDrmCid(String innerDrmCid) {
        this.innerDrmCid = innerDrmCid;
    }

    public String getInnerDrmToken() {
        return innerDrmToken;
    }

    public void setInnerDrmToken(String innerDrmToken) {
        this.innerDrmToken = innerDrmToken;
    }

    public String getInnerDrmFirm() {
        return innerDrmFirm;
    }

    public void setInnerDrmFirm(String innerDrmFirm) {
        this.innerDrmFirm = innerDrmFirm;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getFileformat() {
        return fileformat;
    }

    public void setFileformat(String fileformat) {
        this.fileformat = fileformat;
    }

    public int getRetryIndex() {
        return retryIndex;
    }

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }

    public String getIsForceOuterPlay() {
        return isForceOuterPlay;
    }

    public void setIsForceOuterPlay(String isForceOuterPlay) {
        this.isForceOuterPlay = isForceOuterPlay;
    }

    public int getPlid() {
        return plid;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    public String getReportVid() {
        return reportVid;
    }

    public void setReportVid(String reportVid) {
        this.reportVid = reportVid;
    }

    public String getReportCid() {
        return reportCid;
    }

    public void setReportCid(String reportCid) {
        this.reportCid = reportCid;
    }

    public String getReportPlid() {
        return reportPlid;
    }

    public void setReportPlid(String reportPlid) {
        this.reportPlid = reportPlid;
    }

    public String getReportDefinition() {
        return reportDefinition;
    }

    public void setReportDefinition(String reportDefinition) {
        this.reportDefinition = reportDefinition;
    }

    public String getReportSeriesId() {
        return reportSeriesId;
    }

    public void setReportSeriesId(String reportSeriesId) {
        this.reportSeriesId = reportSeriesId;
    }

    public String getReportPlayType() {
        return reportPlayType;
    }

    public void setReportPlayType(String reportPlayType) {
        this.reportPlayType = reportPlayType;
    }

    public String getReportIsIntact() {
        return reportIsIntact;
    }

    public void setReportIsIntact(String reportIsIntact) {
        this.reportIsIntact = reportIsIntact;
    }

    public String getReportFstlvlId() {
        return reportFstlvlId;
    }

    public void setReportFstlvlId(String reportFstlvlId) {
        this.reportFstlvlId = reportFstlvlId;
    }

    /**
     * Logs only url, duration, drmFlag, retryIndex and isForceOuterPlay, leaving the tokens and
     * report fields out.
     */
    @Override
    public String toString() {
        return "AuthDataBean{url=" + url + ", duration=" + duration + ", drmFlag=" + drmFlag
                + ", retryIndex=" + retryIndex + ", isForceOuterPlay=" + isForceOuterPlay + "}";
    }
}
