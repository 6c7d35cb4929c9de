/*
 * Plain data holder for video details: string identifiers, a title, a long duration, an isIntact
 * value kept as text, and two nested models for attach data and VIP info. Each getter and setter
 * only reads or writes its field, with no checks or defaults, so unset strings and models are null
 * and duration is 0.
 */
package com.cyvenor.tv.loft.vod.data.model.videoInfo;

/**
 * 视频详情（video/info 的 data），字段名即接口字段名
 */
public class VideoInfoModel {
    /**
     * Ids are held as strings, so compare them with equals, not ==.
     */
    private String videoId;
    private String clipId;
    private String plId;
    private String seriesId;
    private String title;
    private long duration;
    /**
     * isIntact is a String, not a boolean, so callers compare its text.
     */
    private String isIntact;
    private String fstlvlId;
    /**
     * Both nested models are null until set, so check them before reading their fields.
     */
    private VideoInfoAttachModel attach;
    private VipInfoOttModel vipInfoOtt;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getIsIntact() {
        return isIntact;
    }

    public void setIsIntact(String isIntact) {
        this.isIntact = isIntact;
    }

    public String getFstlvlId() {
        return fstlvlId;
    }

    public void setFstlvlId(String fstlvlId) {
        this.fstlvlId = fstlvlId;
    }

    public VideoInfoAttachModel getAttach() {
        return attach;
    }

    public void setAttach(VideoInfoAttachModel attach) {
        this.attach = attach;
    }

    public VipInfoOttModel getVipInfoOtt() {
        return vipInfoOtt;
    }

    public void setVipInfoOtt(VipInfoOttModel vipInfoOtt) {
        this.vipInfoOtt = vipInfoOtt;
    }
}
