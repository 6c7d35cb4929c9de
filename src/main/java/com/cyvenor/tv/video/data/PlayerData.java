/*
 * Adapts the jump parameters of an outside launch to IBasicVideoModel: the video id and type are
 * read from jumpParams on each call, and every other video field is a fixed null or 0. It also
 * carries the retry flag and retrySvip, which this class only stores and prints.
 */
package com.cyvenor.tv.video.data;

import com.cyvenor.tv.sdk.burrow.tvapp.params.BriefVodJumpParams;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;

/**
 * 简版播放器要播放的视频：来自外部唤起时的跳转参数。视频 id 即跳转参数的 partId，
 * 地址、时长等由鉴权结果给出。
 */
public class PlayerData implements IBasicVideoModel {
    private BriefVodJumpParams jumpParams;
    private boolean isRetry;
    private String retrySvip;

    public BriefVodJumpParams getJumpParams() {
        return jumpParams;
    }

    public void setJumpParams(BriefVodJumpParams jumpParams) {
        this.jumpParams = jumpParams;
    }

    public String getVideoId() {
        // Null until setJumpParams gives a non-null value; getDramType uses the same guard.
        return jumpParams == null ? null : jumpParams.getPartId();
    }

    /**
     * 跳转参数不带文件 hash
     */
    public String getFielHash() {
        return null;
    }

    /**
     * 跳转参数不带播放地址，播放地址来自鉴权
     */
    @Override
    public String getPlayUrl() {
        return null;
    }

    public String getDramType() {
        return jumpParams == null ? null : jumpParams.getType();
    }

    public String getTitle() {
        return null;
    }

    public int getDuration() {
        return 0;
    }

    @Override
    public int getPlayLength() {
        // Follows getDuration, so the play length is always 0 here.
        return getDuration();
    }

    @Override
    public int getVideoPlayTime() {
        return 0;
    }

    public int getReportTime() {
        return 0;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public String getRetrySvip() {
        return retrySvip;
    }

    public void setRetrySvip(String retrySvip) {
        this.retrySvip = retrySvip;
    }

    @Override
    public String toString() {
        // Reads the video id through getVideoId, so an unset jumpParams prints videoId=null
        // instead of failing.
        return "PlayerData{videoId=" + getVideoId() + ", isRetry=" + isRetry + ", retrySvip=" + retrySvip + "}";
    }
}
