/*
 * Collects what is needed to start the current carousel programme: the resolved play URL, IDs,
 * duration, formats and DRM values. Its fields are those of CarouselAuthModel.PlayListBean in
 * camelCase form. It drops id, play_time, end_time and the dispatch url, and adds playUrl and
 * drmFirm, which that bean lacks.
 */
package com.cyvenor.tv.live.data.model;

/**
 * 轮播当前节目的真实播放信息
 */
public class CarouselPlayInfoModel {
    /**
     * Only the final URL string is kept here, and its form is not checked.
     */
    private String playUrl;
    private String partId;
    private String sourceId;
    /**
     * Text, so parsing it and knowing its units are left to the caller.
     */
    private String duration;
    private String drmFlag;
    private String drmCid;
    private String drmToken;
    /**
     * DrmInfoModel holds this field alongside the same three DRM fields, so the four map one to
     * one between the two classes.
     */
    private String drmFirm;
    private String videoFormat;
    private String fileFormat;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }
}
