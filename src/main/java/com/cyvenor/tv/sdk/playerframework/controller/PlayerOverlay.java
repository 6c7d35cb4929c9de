/*
 * Extends the core Player contract with the overlay side: attaching views, menu and seek
 * listeners, quality and title display, key handling, and menu or playback-bar visibility. One
 * object can then drive both playback and its controls.
 */
package com.cyvenor.tv.sdk.playerframework.controller;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;

public interface PlayerOverlay extends Player {
    /**
     * 绑定播放器视图和控制器视图
     * @param playerContainer 播放器容器
     * @param overlayContainer 控制器容器
     */
    void attachViews(ViewGroup playerContainer, ViewGroup overlayContainer);

    /**
     * 添加事件监听
     */
    void setMenuListener(PlayerEventListener.MenuListener listener);

    /**
     * 添加事件监听
     */
    void setSeekListener(PlayerEventListener.SeekListener listener);

    void showQuality(QualityInfo info);

    void setQualityList(List<QualityInfo> list);

    boolean onKeyEvent(KeyEvent event);

    void showTitle(String title);

    void showMenu();

    void hideMenu();

    boolean isMenuShowing();

    void showPlaybackBar();

    void hidePlaybackBar();

    boolean isPlaybackBarShowing();

    /**
     * In DefaultPlayerController this pair acts through the overlay rather than calling the core
     * player's pause or start directly.
     */
    void pauseWithPlaybackBar();

    void resumeWithPlaybackBar();

}
