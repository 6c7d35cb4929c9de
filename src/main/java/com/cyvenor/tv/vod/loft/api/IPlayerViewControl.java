/*
 * Declares the view side of a player on top of the Player API it extends. It covers attaching the
 * playback and ad containers, registering menu, navigation, seek, state and switch listeners, and
 * driving on-screen parts such as the quality list, menu, loading view and playback bar. Key
 * events go through onKeyEvent, which returns a boolean result.
 */
package com.cyvenor.tv.vod.loft.api;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;

/**
 * 播放器view接口和功能方法
 */
public interface IPlayerViewControl extends Player {

    void attachViews(ViewGroup playContainer, ViewGroup adContainer);

    /**
     * 设置菜单面板事件
     */
    void setMenuListener(PlayerEventListener.MenuListener menuListener);

    void setNavigationListener(PlayerEventListener.NavigationListener navigationListener);

    /**
     * 设置切换seektime监听器
     */
    void setSeekListener(PlayerEventListener.SeekListener seekListener);

    /**
     * The listener receives EVENT_TYPE_STATE_CHANGED; setSwitchListener below takes the
     * SwitchListener for EVENT_TYPE_NEED_PLAYER_SWITCH_PLAY.
     */
    void setStateListener(PlayerEventListener.StateListener stateListener);

    void setSwitchListener(PlayerEventListener.SwitchListener switchListener);

    void showQuality(QualityInfo quality);

    void setQualityList(List<QualityInfo> qualityList);

    /**
     * Direction comes from isForward and distance from offset, unlike seekToWithPlaybackBar, which
     * takes an absolute position.
     */
    void seekWithPlaybackBar(boolean isForward, int offset);

    boolean onKeyEvent(KeyEvent event);

    void setHeadTime(int headTime);

    void setPreviewTime(int previewTime);

    void setTailTime(int tailTime);

    void seekToWithPlaybackBar(int position);

    void showMenu();

    void hideMenu();

    boolean isMenuShowing();

    void hideLoading();

    void showPlaybackBar();

    void hidePlaybackBar();

    boolean isPlaybackBarShowing();

    void pauseWithPlaybackBar();

    void resumeWithPlaybackBar();
}
