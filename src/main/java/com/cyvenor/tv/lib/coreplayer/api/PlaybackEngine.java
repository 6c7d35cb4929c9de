package com.cyvenor.tv.lib.coreplayer.api;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.player.info.PlayParams;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.PlaybackEvent;

/**
 * 播放引擎接口
 */
public interface PlaybackEngine {

    /**
     * 注册播放事件与状态回调
     *
     * @param poListener 播放器监听器
     */
    void addEventListener(PlayerCallback poListener);

    /**
     * 设置播放器配置
     *
     * @param config
     */
    void setConfig(PlayerConfig config);

    /**
     * 设置播放参数
     */
    void setPlayParams(PlayParams playParams);

    /**
     * 设置播放器是否准备完成后播放
     *
     * @param autoPlay
     */
    void setAutoPlay(boolean autoPlay);

    /**
     * 播放
     */
    void start();

    /**
     * 播放指定位置
     *
     * @param timeMs
     */
    void seekTo(int timeMs);

    /**
     * 设置播放倍速
     *
     * @param speed
     */
    void setSpeed(float speed);

    void setContainer(ViewGroup container);

    void attachContext(Context context);

    void stop();

    void pause();

    boolean isPlaying();

    /**
     * Paused is reported separately from isPlaying, so both can be false, for example before
     * start.
     */
    boolean isPaused();

    /**
     * Lets callers check whether this engine can still be used before calling into it.
     */
    boolean isReleased();

    int getWidth();

    int getHeight();

    String getVideoUrl();

    /**
     * Returns a long, while Player.getDuration returns an int.
     */
    long getDuration();

    void reset();

    /**
     * Live and on-demand playback are read from different platform settings, for example the cache
     * setting.
     */
    boolean isLive();

    void setAdjustType(AdjustType adjustType);

    void setPlaybackEvent(PlaybackEvent playbackEvent);

    void setVolume(int volume);
}
