package com.cyvenor.tv.lib.coreplayer.api;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.PlaybackEvent;

/**
 * 播放器基本接口
 */
public interface Player {

    /**
     * 初始化播放器Context
     *
     * @param context
     */
    void attachContext(Context context);

    /**
     * 设置视频地址
     *
     * @param url 视频播放地址
     */
    void setUrl(String url);

    /**
     * 设置视频地址和播放位置
     */
    void setUrlAndPosition(String url, int positionMs);

    /**
     * 设置渲染的view容器
     *
     * @param view 如VideoView或者SurfaceView
     */
    void setContainer(ViewGroup view);

    /**
     * 添加播放事件回调
     */
    void addEventListener(PlayerCallback listener);

    /**
     * 添加返回状态的回调
     */
    void addStateListener(PlayerCallback.PlayerStateListener listener);

    /**
     * 直接调起player并且播放，播放器的相关配置
     */
    void setup(PlayerConfig config, Context context);

    /**
     * 开始播放
     */
    void start();

    /**
     * 设置播放速率
     */
    void setSpeed(float speed);

    /**
     * 设置播放位置
     */
    void seekTo(int timeMs);

    /**
     * 按tag添加一个播放时间点，播放到targetTimeMs时通知info listener
     */
    void addTimeTracker(int tag, int targetTimeMs);

    /**
     * 停止播放
     */
    void stop();

    /**
     * Pass the same instance given to addEventListener.
     */
    void removeEventListener(PlayerCallback listener);

    // ///////////////////////////////////////////////////////////////////////////
    // MediaController
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * 播放器暂停播放
     */
    void pause();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 播放引擎是否已创建MediaPlayer
     */
    boolean hasMediaPlayer();

    /**
     * 播放器是否在播放
     */
    boolean isPlaying();

    /**
     * 视频是否已经准备好
     */
    boolean isPrepared();

    /**
     * 播放器提供外部的当前播放位置
     */
    int getCurrentPosition();

    /**
     * 获取视频时长
     */
    int getDuration();

    /**
     * 获取设置MediaPlayer的URL
     */
    String getVideoUrl();

    /**
     * 获取播放器类型码，见PlayerType
     */
    int getPlayerTypeCode();

    /**
     * 获取播放器最后连接的IP
     */
    String getLastIp();

    /**
     * Receives the TargetTimeBean values registered through addTimeTracker.
     */
    void addInfoListener(PlayerCallback.OnPlayerInfoListener listener);

    /**
     * Pass the same instance given to addInfoListener.
     */
    void removeInfoListener(PlayerCallback.OnPlayerInfoListener listener);

    void setStateBeforeFocusLoss(int state);

    long[] getTrackLengths();

    void setOnPauseListener(PlayerCallback.OnPauseListener listener);

    /**
     * The interceptor sees an error before the handler set through setErrorHandler.
     */
    void setErrorInterceptor(PlayerCallback.ErrorInterceptor poHandler);

    void setErrorHandler(PlayerCallback.AbstractErrorHandler poHandler);

    void setOnPreparedListener(PlayerCallback.OnPreparedListener listener);

    /**
     * Receives the engine's info codes.
     */
    void setOnInterceptListener(PlayerCallback.OnInterceptListener onInterceptListener);

    void setOnResetListener(PlayerCallback.OnResetListener onResetListener);

    void setOnStartListener(PlayerCallback.OnStartListener onStartListener);

    /**
     * Removes the first time tracker registered with this tag.
     */
    void removeTimeTracker(int tag);

    void setOnReleaseListener(PlayerCallback.OnReleaseListener onReleaseListener);

    void setPlayerInfo(PlayerInfo playerInfo);

    /**
     * Each bean registers one playback time to be reported to info listeners.
     */
    void addTimeTracker(TargetTimeBean targetTimeBean);

    /**
     * Pass the same bean instance given to addTimeTracker.
     */
    void removeTimeTracker(TargetTimeBean targetTimeBean);

    /**
     * The same AdjustType type also selects the decoder through PlayerConfig.setDecoder.
     */
    void setAdjustType(AdjustType adjustType);

    void releaseWithReason(PlaybackEvent playbackEvent);
}
