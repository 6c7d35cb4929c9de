/*
 * Minimal video data a player needs: a play URL, a duration and a start position.
 */
package com.cyvenor.tv.sdk.playerframework.player.data;

/**
 * 播放器播放的视频数据
 */
public interface IBasicVideoModel {

    String getPlayUrl();

    /**
     * 视频时长
     */
    int getPlayLength();

    /**
     * 起播位置
     */
    int getVideoPlayTime();
}
