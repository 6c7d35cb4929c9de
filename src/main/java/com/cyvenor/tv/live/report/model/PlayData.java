/*
 * Collects the fields that the live reporting code reads about one playback: type, ids, name, url,
 * quality, pay and DRM details, window type and session ids. Several fields have two or three
 * setters that write the same field under different names. For example, setType and setPlayType
 * both write type, and setQuality, setStream and setDefinition all write quality, so whichever
 * runs last wins. Many getters use report-style names such as getCid, getOplid, getLCid, getLn and
 * getOvid instead of the field name.
 */
package com.cyvenor.tv.live.report.model;

import com.cyvenor.tv.live.player.LivePlayerData;

/**
 * 直播上报用的播放数据, 由播放器在鉴权与起播时填充
 */
public class PlayData {
    /** 播放类型(轮播/电视台/活动直播) */
    private String type;
    private String categoryId;
    private String channelId;
    /** 活动直播机位ID */
    private String cameraId;
    private String activityId;
    /** 频道名或活动名 */
    private String name;
    private boolean localLive;
    /** CDN 地址 */
    private String url;
    /** 清晰度码流 */
    private String quality;
    /** "0" 免费, "1" 付费 */
    private String payFlag;
    private String partId;
    private String duration;
    private String sourceId;
    /** 窗口类型: IA 全屏轮播, IAX 小窗轮播, IB 直播 */
    private String windowType;
    private String drmInfo;
    private String drmSource;
    private String pageType;
    private String suuid;
    private String playId;
    private String sessionId;
    private String playPosition;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlayType(String type) {
        this.type = type;
    }

    /**
     * Hands the current type string to LivePlayerData.isCarouselType, so how a null or unset type
     * is judged is decided there.
     */
    public boolean isCarousel() {
        return LivePlayerData.isCarouselType(type);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /** 分类ID */
    public String getCid() {
        return categoryId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** 轮播单即频道 */
    public String getOplid() {
        // Returns the same channelId that getChannelId returns; both read one field.
        return channelId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    /** 直播频道即机位 */
    public String getLCid() {
        return cameraId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getLiveId() {
        return activityId;
    }

    /**
     * Channel name and activity name share the name field, so setting one overwrites the other,
     * and getLn reads whichever was written last.
     */
    public void setChannelName(String channelName) {
        this.name = channelName;
    }

    public void setActivityName(String activityName) {
        this.name = activityName;
    }

    public String getLn() {
        return name;
    }

    public void setLocalLive(boolean localLive) {
        this.localLive = localLive;
    }

    public String getUrl() {
        return url;
    }

    public void setPlayUrl(String playUrl) {
        this.url = playUrl;
    }

    /**
     * 清除 CDN 信息
     */
    public void resetCdnInfo() {
        // Only url is cleared; quality, DRM and all other fields keep their values across this
        // reset.
        url = null;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setStream(String stream) {
        this.quality = stream;
    }

    public void setDefinition(String definition) {
        this.quality = definition;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public void setPayType(String payType) {
        this.payFlag = payType;
    }

    public boolean isVip() {
        // True only for the exact string "1", whichever of setPayFlag or setPayType wrote it;
        // null, "0" or any other value reads as not VIP.
        return "1".equals(payFlag);
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    /** 分集ID */
    public String getOvid() {
        return partId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    public void setLiveType(String liveType) {
        // Writes windowType, the same field that setWindowType writes.
        this.windowType = liveType;
    }

    public String getDrmInfo() {
        return drmInfo;
    }

    public void setDrmFlag(String drmFlag) {
        // The DRM flag is stored in drmInfo and read back through getDrmInfo; setDrmFirm likewise
        // feeds drmSource.
        this.drmInfo = drmFlag;
    }

    public String getDrmSource() {
        return drmSource;
    }

    public void setDrmFirm(String drmFirm) {
        this.drmSource = drmFirm;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getSuuid() {
        return suuid;
    }

    public String getPlayId() {
        return playId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPlayPosition() {
        return playPosition;
    }
}
