/*
 * Declares the contract a third-party player engine fulfils. It covers source and transport
 * control, bitstream switching with an optional immediate start, position and duration queries,
 * volume, a listener, a callback for loading video info, its display View, target rect and
 * scaling, and showing, hiding, starting and pausing front and pause ad views. The @Keep
 * annotation stops code shrinking from stripping or renaming the interface and its members.
 */
package com.cyvenor.tv.vod.loft.api;

import android.graphics.Rect;
import android.support.annotation.Keep;
import android.view.View;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.vod.loft.data.bean.VideoInfoBean;

/**
 * 第三方播放器接口
 */
@Keep
public interface IThirdPartPlayer {

    /**
     * The source is given as a path string; start, pause and stop then control its playback.
     */
    void setDataSource(String path);

    void start();

    void pause();

    void stop();

    /**
     * 切换码流
     */
    boolean changeBitStream(int bitStream, boolean startPlayImmediately);

    void releaseMediaPlayer();

    void release();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 获取播放器当前的播放位置
     */
    int getCurrentPosition();

    /**
     * 获取当前播放视频的总时长
     */
    int getDuration();

    /**
     * seekTo播放指定的位置
     */
    void seekTo(int time);

    /**
     * 指定播放位置
     */
    boolean setStartPosition(int position);

    /**
     * 调节音量
     */
    void setVolume(float leftVolume, float rightVolume);

    /**
     * 注册监听器
     */
    void setListener(IVideoPlayerListener videoPlayerListener);

    /**
     * video信息加载
     */
    void loadVideoInfo(ILoadVideoInfoCallback callback);

    /**
     * 获取视频的播放器显示View
     */
    View getPlayerView();

    /**
     * 设置视频播放区域
     */
    void setVideoRect(Rect rect);

    /**
     * 展示前贴片广告界面
     */
    void showFrontAdView();

    /**
     * 隐藏前贴片广告界面
     */
    void hideFrontAdView();

    /**
     * 展现暂停广告
     */
    void showPauseAdView();

    /**
     * 隐藏暂停广告
     */
    void hidePauseAdView();

    /**
     * 播放前置广告
     */
    void startFrontAdView();

    /**
     * 是否前贴片广告正在播放
     */
    boolean isFrontAdPlayProcess();

    /**
     * 暂停前贴片广告
     */
    void pauseFrontAdView();

    /**
     * 获取视频信息
     */
    VideoInfoBean getVideoInfoBean();

    /**
     * 设置视频播放缩放比
     */
    void setAdjustType(AdjustType type);

    /**
     * 获取前置广告剩余时间
     */
    int getFrontAdRemainTime();
}
