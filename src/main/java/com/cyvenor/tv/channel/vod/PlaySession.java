/*
 * Holds the state of the current playback in one process-wide object, which getInstance creates on
 * its first call. The presenter fills it from the video-info and auth responses. The player
 * controller and error reporting read values such as the playback format back from it. reset
 * restores defaults between playbacks but leaves source as it was. The device getters store
 * nothing here and query DeviceInfo on every call.
 */
package com.cyvenor.tv.channel.vod;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;

import java.util.UUID;

/**
 * 播放会话(session)
 * 每次发起播放时，都会产生一个新的playSession
 */
public class PlaySession {
    /**
     * Assigned only inside getInstance, and only while still null, so every caller shares this one
     * object once it exists.
     */
    private static PlaySession instance;

    private String videoId;
    private String plId;
    private String clipId;
    private String playbackFormat;
    private String title;
    private int definition;
    private String seriesId;
    /**
     * Starts as true, and reset sets it back to true rather than false.
     */
    private boolean autoPlay = true;
    private boolean replay = false;
    private long duration;
    private String intact; //是整体还是片段
    private String sessionId;
    private String fstlvlId;
    private String option; //清晰度标记，a为加密，b为265，可以组合a;b
    private int index;
    private String flag;
    private String drmType; //加密类型
    private String source;

    /**
     * Private so that getInstance is the only way to obtain a session.
     */
    private PlaySession() {
    }

    public static PlaySession getInstance() {
        if (instance == null) {
            instance = new PlaySession();
        }
        return instance;
    }

    /**
     * The presenter passes the auth model's DRM flag as source and its DRM firm as flag.
     */
    public void setSourceAndFlag(String source, String flag) {
        this.source = source;
        this.flag = flag;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * True only when flag is exactly the string "1"; null or any other value gives false.
     */
    public boolean isFlagSet() {
        return "1".equals(flag);
    }

    public String getFlag() {
        return flag;
    }

    public String getPlatformCode() {
        // Constant, independent of any session state.
        return "A";
    }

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

    public String getPlayId() {
        // Prefers plId and falls back to clipId when StringUtils.isEmpty reports plId empty, e.g.
        // plId "" and clipId "c1" gives "c1".
        return StringUtils.isEmpty(plId) ? clipId : plId;
    }

    public String getPlaybackFormat() {
        return playbackFormat;
    }

    public void setPlaybackFormat(String playbackFormat) {
        this.playbackFormat = playbackFormat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isReplay() {
        return replay;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getIntact() {
        return intact;
    }

    public void setIntact(String intact) {
        this.intact = intact;
    }

    //播放会话id-sessionId
    public void generateSessionId() {
        // Replaces any earlier id with a new random UUID string; reset sets it to null until this
        // is called again.
        sessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFstlvlId() {
        return fstlvlId;
    }

    public void setFstlvlId(String fstlvlId) {
        this.fstlvlId = fstlvlId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setDrmType(String value) {
        drmType = value;
    }

    public String getDrmType() {
        return drmType;
    }

    public String getDeviceId() {
        // Read from DeviceInfo on each call, so nothing device-related is cached in the session.
        return DeviceInfo.getInstance().getDeviceId();
    }

    public String getDeviceModel() {
        return DeviceInfo.getInstance().getDeviceModel();
    }

    public String getDeviceVersion() {
        return DeviceInfo.getInstance().getDeviceVersion();
    }

    /**
     * 获取纯vid
     */
    public String getVideoIdRaw() {
        // Returns the same videoId field as getVideoId.
        return videoId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Strings become null, numbers 0, autoPlay true and replay false; source is not cleared here.
     */
    public void reset() {
        videoId = null;
        clipId = null;
        plId = null;
        playbackFormat = null;
        title = null;
        definition = 0;
        seriesId = null;
        autoPlay = true;
        replay = false;
        duration = 0;
        intact = null;
        sessionId = null;
        fstlvlId = null;
        option = null;
        index = 0;
        flag = null;
        drmType = null;
    }

}
