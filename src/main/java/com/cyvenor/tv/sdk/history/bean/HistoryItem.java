/*
 * Describes one watched video for the history upload. The primitive fields vid, isEnd, updateTime
 * and watchTime always carry a value, defaulting to 0. pid, cid, duration, videoType and
 * fstlvlType are boxed and stay null until set, so a serializer can leave them out when they are
 * unknown.
 */
package com.cyvenor.tv.sdk.history.bean;

/**
 * 上传给历史接口的一条记录（JSON 字段名即属性名）
 */
public class HistoryItem {
    private int vid;
    /**
     * An int flag rather than a boolean, so it serializes as a number.
     */
    private int isEnd;
    /**
     * A long, so values beyond the int range fit; watchTime is a long for the same reason.
     */
    private long updateTime;
    private long watchTime;
    private Integer pid;
    private Integer cid;
    private Long duration;
    private Integer videoType;
    private Integer fstlvlType;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getVideoType() {
        return videoType;
    }

    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    public Integer getFstlvlType() {
        return fstlvlType;
    }

    public void setFstlvlType(Integer fstlvlType) {
        this.fstlvlType = fstlvlType;
    }
}
