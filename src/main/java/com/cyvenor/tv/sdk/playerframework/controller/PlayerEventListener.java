/*
 * Declares the callbacks a player controller reports to. onEvent is the single generic channel
 * carrying a PlayerEventType and untyped arguments. The five nested interfaces are typed targets
 * that DefaultPlayerController.dispatchEvent calls from it.
 */
package com.cyvenor.tv.sdk.playerframework.controller;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

public interface PlayerEventListener {
    
    interface SeekListener {
        /**
         * Positions are long here, while DefaultPlayerController passes ints that are widened on
         * the call.
         */
        void onSeekDragStart(long currentPosition);

        void onSeekDragEnd(long currentPosition, long targetPosition);

        void onSeekToTail();

        void onSeekToPreview();
    }

    interface SwitchListener {
        /**
         * 通知播控需要切换视频了
         */
        void onNeedSwitchPlay(boolean isAdvance);
    }


    interface StateListener {
        /**
         * Receives args[0] of EVENT_TYPE_STATE_CHANGED as the hidden flag.
         */
        void onStateChanged(boolean hidden);
    }

    interface NavigationListener {
        void onPlayNext();

        /**
         * 播放器view是否被展示
         */
        void onPlaybackViewChanged(boolean isShow);

        void onShowSettings();

        void onShowCast();

        void onShowEpg();

        void onShowDetail();
    }
    
    /**
     * DefaultPlayerController calls each of these methods from one matching EVENT_TYPE_MENU_
     * event.
     */
    interface MenuListener {
        void onQualitySelected(QualityInfo info);

        void onScalingChanged(AdjustType type);

        void onBarrageSettingChanged(boolean isShow);

        void onBarrageSwitched(boolean isOn);

        void onSkipHeadTailChanged(boolean isOn);

        void onMenuShow();

        void onMenuHide();

        void onFeedback();
    }

    /**
     * 事件回调
     */
    void onEvent(PlayerEventType eventType, Object... args);


}
