/*
 * Defines the operations a playback engine offers, in the order a caller uses them: register a
 * PlayerCallback and a PlayerConfig, call init with a Context before anything opens a video,
 * attach the container view, then call applyPlayParams to open the video and start, seek, change
 * speed, pause or stop it. Query methods report player state, duration, position, last IP and
 * downloaded bytes.
 */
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
     * @param eventCallback 播放器监听器
     */
    void setEventListener(PlayerCallback eventCallback);

    /**
     * 设置播放尺寸是否限制
     */
    void setSizeLocked(boolean sizeLocked);

    /**
     * 设置播放器配置
     *
     * @param config
     */
    void setPlayerConfig(PlayerConfig config);

    /**
     * 初始化，须在打开视频之前调用
     */
    void init(Context context);

    /**
     * 设置播放画面的容器
     */
    void attachView(ViewGroup viewGroup);

    /**
     * 设置播放参数并打开视频
     */
    void applyPlayParams(PlayParams playParams);

    /**
     * 播放
     */
    void start();

    /**
     * 播放指定位置
     *
     * @param pos
     */
    void seekTo(int pos);

    /**
     * 设置播放倍速
     *
     * @param speedRate
     */
    void setPlaybackSpeed(float speedRate);

    void pause();

    void stop();

    /**
     * Tears the engine down, taking the PlaybackEvent that names the reason for the release.
     */
    void releaseWithReason(PlaybackEvent event);

    boolean hasMediaPlayer();

    boolean isPlaying();

    boolean isPrepared();

    int getDuration();

    int getCurrentPosition();

    String getLastIp();

    /**
     * 下载的字节数
     */
    long getDownloadedBytes();

    void notifyFirstFrame();

    boolean isFirstFrameNotified();

    void setAspectRatioConfig(AdjustType config);

    void setStateBeforeFocusLoss(int currentState);
}
