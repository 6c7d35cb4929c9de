/*
 * Holds the current playback session's values as one process-wide instance that ReportCenter reads
 * for every report. Getters for pid, sid and play mode fall back to DeviceInfo whenever the stored
 * value is empty, and applyFallbackIds replaces the device identity with content IDs.
 * resetPlayState clears per-item values. resetAll also clears the original ID, identity, start
 * time and first-play flag. DRM values and reportExtra survive both resets.
 */
package com.cyvenor.tv.shortvideo.report;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.shortvideo.data.model.PearVideoItem;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;

import java.util.UUID;

public class ShortVideoState {
    private static ShortVideoState instance;

    // === 播放会话核心状态 ===
    private String originalId;
    private String fallbackId;
    private String primaryId;
    private String channelId;
    private String albumId;
    private String categoryId;
    private String sourceId;
    private int sourceType;
    private boolean loaded;

    // === 播放控制 ===
    private boolean firstPlay = true;
    private boolean autoNext = true;

    /**
     * Set by markStart after a load PV report; ReportCenter measures the leave report's stay time
     * from it.
     */
    private long startTime;

    private long position;

    private int quality;             // 当前清晰度级别
    private long seekCount;

    // === 页面 ===
    private String pageUrl;

    // === CDN / 网络 ===
    private String suuid;
    private String cdn;
    private String ip;
    private String netType;
    private String reportExtra;

    // === DRM ===
    private String drmKey;
    private String drmIv;
    private String deviceId;         // tk

    // === 设备信息（pid/sid/uuid 优先级逻辑） ===
    private String pid;
    private String sid;
    private String playMode;
    private String deviceUuid;
    /**
     * Read by ReportCenter.reportPlay to compute td; 0 after resetPlayState.
     */
    private long playStartTime;

    // === 当前播放项 ===
    private PearVideoItem currentItem;

    private ShortVideoState() {}

    public static ShortVideoState getInstance() {
        if (instance == null) {
            instance = new ShortVideoState();
        }
        return instance;
    }

    // --- DRM ---

    public void setDrm(String key, String iv) {
        this.drmKey = key;
        this.drmIv = iv;
    }

    public String getDrmKey() { return drmKey; }
    public String getDrmIv() { return drmIv; }

    // --- 播放位置 ---

    public void setPosition(long position) { this.position = position; }

    // --- 开始时间 ---

    public long getStartTime() { return startTime; }

    public void markStart() {
        // Called by ReportCenter.reportPv after a load report only, never by the leave report.
        this.startTime = TimeUtil.now();
    }

    // --- 首次播放 ---

    public boolean isFirstPlay() { return firstPlay; }

    public void setFirstPlay(boolean firstPlay) { this.firstPlay = firstPlay; }

    // --- ID ---

    public String getOriginalId() { return originalId; }

    public void setOriginalId(String originalId) { this.originalId = originalId; }

    public String getFallbackId() { return fallbackId; }

    public void setFallbackId(String fallbackId) { this.fallbackId = fallbackId; }

    public String getChannelId() { return channelId; }

    public void setChannelId(String channelId) { this.channelId = channelId; }

    public String getAlbumId() { return albumId; }

    public void setAlbumId(String albumId) { this.albumId = albumId; }

    public String getCategoryId() { return categoryId; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    public String getSourceId() { return sourceId; }

    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    // --- 清晰度 / 页面 ---

    public int getQuality() { return quality; }

    public void setQuality(int quality) { this.quality = quality; }

    public String getPageUrl() { return pageUrl; }

    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }

    // --- 自动连播 ---

    public boolean isAutoNext() { return autoNext; }

    public void setAutoNext(boolean autoNext) { this.autoNext = autoNext; }

    // --- Seek ---

    public long getSeekCount() { return seekCount; }

    public void setSeekCount(long seekCount) { this.seekCount = seekCount; }

    // --- 网络 ---

    public String getNetType() { return netType; }

    public void setNetType(String netType) { this.netType = netType; }

    // --- SUUID ---

    public void generateSuuid() {
        // Each call makes a new random ID; resetPlayState nulls it, so it must be generated again
        // before reports that send suuid.
        this.suuid = UUID.randomUUID().toString();
    }

    public String getSuuid() { return suuid; }

    // --- CDN / IP ---

    public String getCdn() { return cdn; }

    public void setCdn(String cdn) { this.cdn = cdn; }

    public String getIp() { return ip; }

    public void setIp(String ip) { this.ip = ip; }

    public void setReportExtra(String reportExtra) { this.reportExtra = reportExtra; }

    // --- 设备信息 ---

    public void loadDeviceInfo() {
        // A snapshot of DeviceInfo at call time; a later applyFallbackIds overwrites these when a
        // content ID is set.
        pid = DeviceInfo.getInstance().getPid();
        sid = DeviceInfo.getInstance().getSid();
        deviceUuid = DeviceInfo.getInstance().getDeviceUuid();
    }

    public void applyFallbackIds() {
        // Example: an empty primaryId with fallbackId "F" gives sid "F"; when both are empty the
        // device identity is kept untouched.
        String effectiveId = !StringUtils.isEmpty(primaryId) ? primaryId : fallbackId;
        if (StringUtils.isEmpty(effectiveId)) return;
        // pid takes originalId, which may be null, in which case getPid falls back to DeviceInfo.
        pid = originalId;
        sid = effectiveId;
        playMode = "0";
        // Clearing the uuid also makes ReportCenter.reportPv skip fpos and send a null fpa.
        deviceUuid = null;
    }

    public String getPid() {
        // An empty or null stored pid is replaced by DeviceInfo's current pid at each call.
        return StringUtils.isEmpty(pid) ? DeviceInfo.getInstance().getPid() : pid;
    }

    public String getSid() {
        return StringUtils.isEmpty(sid) ? DeviceInfo.getInstance().getSid() : sid;
    }

    /**
     * Sets the value getPlayMode returns; an empty value falls back to DeviceInfo.
     */
    public void setPlayerVersion(String playMode) {
        this.playMode = playMode;
    }

    public String getPlayMode() {
        return StringUtils.isEmpty(playMode) ? DeviceInfo.getInstance().getPlayMode() : playMode;
    }

    public String getDeviceUuid() { return deviceUuid; }

    // --- PrimaryId ---

    public String getPrimaryId() { return primaryId; }

    public void setPrimaryId(String primaryId) { this.primaryId = primaryId; }

    // --- 当前 Item ---

    public PearVideoItem getCurrentItem() { return currentItem; }

    public void setCurrentItem(PearVideoItem currentItem) { this.currentItem = currentItem; }

    // --- 播放开始时间 ---

    public long getPlayStartTime() { return playStartTime; }

    public void setPlayStartTime(long playStartTime) { this.playStartTime = playStartTime; }

    public String getEffectiveId() {
        // Same preference as applyFallbackIds: primaryId when non-empty, else fallbackId, which
        // may be null.
        return !StringUtils.isEmpty(primaryId) ? primaryId : fallbackId;
    }

    public String getDeviceId() { return deviceId; }

    public void refreshTk() {
        // Sent as tk by the CDN reports only when primaryId is set; resetAll clears it.
        deviceId = ShortVideoUtils.generateUuid();
    }

    public int getSourceType() { return sourceType; }

    public void setSourceType(int sourceType) { this.sourceType = sourceType; }

    public boolean isLoaded() { return loaded; }

    public void setLoaded(boolean loaded) { this.loaded = loaded; }

    public void resetAll() {
        // Clears per-item state first, then the session-wide values below.
        resetPlayState();

        // 播放 ID
        originalId  = null;

        // 播放状态
        position     = 0;
        startTime    = 0;
        firstPlay    = true;

        // 设备信息
        sid             = null;
        pid             = null;
        deviceUuid      = null;
        playMode        = null;
        deviceId        = null;

        loaded       = false;
    }

    /**
     * Leaves originalId, the device identity, firstPlay, startTime, position and deviceId intact,
     * so the next item in the same session keeps them.
     */
    public void resetPlayState() {

        // 播放 ID
        fallbackId  = null;
        channelId   = null;
        albumId     = null;
        categoryId  = null;
        sourceId    = null;
        primaryId   = null;
        sourceType  = 0;

        // 播放控制
        autoNext  = true;
        seekCount = 0;

        // 网络和 CDN
        cdn     = null;
        ip      = null;
        netType = null;
        suuid   = null;

        // 页面清晰度
        quality = 0;
        pageUrl = null;

        // 当前播放项
        currentItem    = null;
        playStartTime  = 0;
    }
}
