/*
 * A plain bean for the resume-play entry of a video info response: which video to continue, with
 * the watch position kept as a long.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

/**
 * 续播信息（video/info 的 keepPlay）：接着看的视频与位置
 */
public class VideoInfoKeepPlayModel {
    private String videoId;
    private long watchTime;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }
}
