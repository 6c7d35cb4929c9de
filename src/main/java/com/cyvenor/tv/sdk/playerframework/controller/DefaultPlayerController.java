/*
 * Wraps a core player and an on-screen control overlay behind one PlayerOverlay interface.
 * Playback calls go straight to the core player, and display calls such as title, quality, menu
 * and playback bar go to the overlay. Speed, scaling and release go to both. setup or
 * attachContext wires them together by giving the overlay the core player and an internal event
 * listener. Overlay events then come back through dispatchEvent, which forwards each type to one
 * of five optional caller-set listeners.
 */
package com.cyvenor.tv.sdk.playerframework.controller;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.ui.PlayerUi;
import com.cyvenor.tv.sdk.playerframework.ui.PlayerUiController;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;

public class DefaultPlayerController implements PlayerOverlay {
    /**
     * Set in setup and passed to both the core player and the overlay; null until setup or
     * attachContext runs.
     */
    private android.content.Context context;
    private Player corePlayer;
    private PlayerUi overlayView;
    /**
     * Five optional callbacks filled by the setters near the end; dispatchEvent skips an event
     * whose listener is still null.
     */
    private PlayerEventListener.MenuListener menuListener;
    private PlayerEventListener.SeekListener seekListener;
    private PlayerEventListener.StateListener stateListener;
    /**
     * Set by setNavigationListener; receives the playback-view, play-next and show-panel events.
     */
    private PlayerEventListener.NavigationListener playbackListener;
    private PlayerEventListener.SwitchListener switchListener;
    /**
     * Handed to the overlay in setup; every overlay event arrives here and is routed by
     * dispatchEvent.
     */
    private PlayerEventListener eventListener = new PlayerEventListener() {
        @Override
        public void onEvent(PlayerEventType type, Object... args) {
            dispatchEvent(type, args);
        }
    };

    /**
     * Both parts are built here, so the other methods can use corePlayer and overlayView at once,
     * but nothing is wired together until setup runs.
     */
    public DefaultPlayerController() {
        super();
        corePlayer = PlayerFactory.getInstance().createCorePlayer();
        overlayView = new PlayerUiController();
    }

    /**
     * Puts video and controls into separate containers, while setContainer below puts both into
     * one.
     */
    @Override
    public void attachViews(ViewGroup playerContainer, ViewGroup overlayContainer) {
        corePlayer.setContainer(playerContainer);
        overlayView.attachTo(overlayContainer);
    }

    @Override
    public void setContainer(ViewGroup container) {
        corePlayer.setContainer(container);
        overlayView.attachTo(container);
    }

    /**
     * Same as setup with a new DefaultPlayerConfig, for callers without their own config.
     */
    @Override
    public void attachContext(android.content.Context context) {
        setup(new DefaultPlayerConfig(), context);
    }

    /**
     * The core player is set up before the overlay attaches to it, and this is the only place the
     * overlay receives the event listener.
     */
    @Override
    public void setup(PlayerConfig config, android.content.Context context) {
        this.context = context;
        corePlayer.setup(config, this.context);
        // The overlay gets the decoder's Rect only when both config and its decoder exist; a null
        // config or decoder yields a null rect instead of a NullPointerException.
        Rect rect = (config != null && config.getDecoder() != null) ? config.getDecoder().getRect() : null;
        overlayView.attach(corePlayer, rect, eventListener, this.context);
    }

    /**
     * Starts from position 0, e.g. setUrl(u) behaves as setUrlAndPosition(u, 0).
     */
    @Override
    public void setUrl(String url) {
        setUrlAndPosition(url, 0);
    }

    @Override
    public void setUrlAndPosition(String url, int timeMs) {
        corePlayer.setUrlAndPosition(url, timeMs);
    }

    @Override
    public void setPlayerInfo(PlayerInfo info) {
        corePlayer.setPlayerInfo(info);
    }

    @Override
    public void start() {
        corePlayer.start();
    }

    @Override
    public void stop() {
        corePlayer.stop();
    }

    @Override
    public void pause() {
        corePlayer.pause();
    }

    /**
     * The core player is released first, then the overlay is reset through refreshOverlay.
     */
    @Override
    public void release() {
        corePlayer.release();
        refreshOverlay();
    }

    @Override
    public void releaseWithReason(PlayerUtils.PlaybackEvent event) {
        corePlayer.releaseWithReason(event);
        refreshOverlay();
    }

    /**
     * Shared by release() and releaseWithReason(). FunctionRegistry.clear() is static, so it affects every
     * controller, not just this one.
     */
    private void refreshOverlay() {
        overlayView.reset();
        FunctionRegistry.clear();
    }

    /**
     * Both parts are told: the core player applies the scaling, and the overlay hears of it
     * through onDisplayChanged.
     */
    @Override
    public void setAdjustType(AdjustType type) {
        corePlayer.setAdjustType(type);
        overlayView.onDisplayChanged(type);
    }

    /**
     * Seeks the core player directly with no overlay call; seekToWithPlaybackBar goes through the
     * overlay instead.
     */
    @Override
    public void seekTo(int position) {
        corePlayer.seekTo(position);
    }

    @Override
    public boolean hasMediaPlayer() {
        return corePlayer.hasMediaPlayer();
    }

    public boolean isPlaying() {
        return corePlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return corePlayer.isPrepared();
    }

    @Override
    public int getCurrentPosition() {
        return corePlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return corePlayer.getDuration();
    }

    @Override
    public String getVideoUrl() {
        return corePlayer.getVideoUrl();
    }

    @Override
    public int getPlayerTypeCode() {
        return corePlayer.getPlayerTypeCode();
    }

    @Override
    public String getLastIp() {
        return corePlayer.getLastIp();
    }

    @Override
    public long[] getTrackLengths() {
        return corePlayer.getTrackLengths();
    }

    /**
     * Sent to both parts, so the overlay is given the same value the core player uses; e.g.
     * setSpeed(1.5f) reaches corePlayer and overlayView alike.
     */
    @Override
    public void setSpeed(float speed) {
        corePlayer.setSpeed(speed);
        overlayView.setSpeed(speed);
    }

    /**
     * Tracker and listener registrations are passed straight to the core player; this class keeps
     * no copy of them.
     */
    @Override
    public void addTimeTracker(int tag, int targetTimeMs) {
        corePlayer.addTimeTracker(tag, targetTimeMs);
    }

    @Override
    public void addTimeTracker(TargetTimeBean targetTime) {
        corePlayer.addTimeTracker(targetTime);
    }


    @Override
    public void removeTimeTracker(TargetTimeBean targetTime) {
        corePlayer.removeTimeTracker(targetTime);
    }

    @Override
    public void removeTimeTracker(int tag) {
        corePlayer.removeTimeTracker(tag);
    }

    @Override
    public void addEventListener(PlayerCallback listener) {
        corePlayer.addEventListener(listener);
    }

    @Override
    public void removeEventListener(PlayerCallback listener) {
        corePlayer.removeEventListener(listener);
    }

    @Override
    public void setOnPauseListener(PlayerCallback.OnPauseListener listener) {
        corePlayer.setOnPauseListener(listener);
    }

    @Override
    public void addStateListener(PlayerCallback.PlayerStateListener l) {
        corePlayer.addStateListener(l);
    }


    @Override
    public void setOnInterceptListener(PlayerCallback.OnInterceptListener listener) {
        corePlayer.setOnInterceptListener(listener);
    }

    @Override
    public void setErrorInterceptor(PlayerCallback.ErrorInterceptor l) {
        corePlayer.setErrorInterceptor(l);
    }

    @Override
    public void setErrorHandler(PlayerCallback.AbstractErrorHandler l) {
        corePlayer.setErrorHandler(l);
    }

    @Override
    public void setOnStartListener(PlayerCallback.OnStartListener l) {
        corePlayer.setOnStartListener(l);
    }

    @Override
    public void setOnReleaseListener(PlayerCallback.OnReleaseListener l) {
        corePlayer.setOnReleaseListener(l);
    }

    @Override
    public void setOnResetListener(PlayerCallback.OnResetListener l) {
        corePlayer.setOnResetListener(l);
    }

    @Override
    public void setOnPreparedListener(PlayerCallback.OnPreparedListener l) {
        corePlayer.setOnPreparedListener(l);
    }

    @Override
    public void addInfoListener(PlayerCallback.OnPlayerInfoListener l) {
        corePlayer.addInfoListener(l);
    }

    @Override
    public void removeInfoListener(PlayerCallback.OnPlayerInfoListener l) {
        corePlayer.removeInfoListener(l);
    }

    public void setStateBeforeFocusLoss(int state) {
        if (corePlayer != null) {
            corePlayer.setStateBeforeFocusLoss(state);
        }
    }

    /**
     * Keys reach only the overlay, never the core player, and the result is whatever dispatchKey
     * returns.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return overlayView.dispatchKey(event);
    }

    /**
     * The display setters from here through setTailTime forward only to the overlay and do not
     * touch the core player.
     */
    @Override
    public void showTitle(String title) {
        overlayView.setTitle(title);
    }

    @Override
    public void setQualityList(List<QualityInfo> list) {
        overlayView.setQualities(list);
    }

    @Override
    public void showQuality(QualityInfo info) {
        overlayView.setQuality(info);
    }

    public void setHeadTime(int headTime) {
        overlayView.setHeadTime(headTime);
    }

    public void setPreviewTime(int previewTime) {
        overlayView.setPreviewTime(previewTime);
    }

    public void setTailTime(int tailTime) {
        overlayView.setTailTime(tailTime);
    }

    /**
     * Menu, loading and playback-bar visibility belong to the overlay, so these calls and queries
     * forward there.
     */
    @Override
    public void showMenu() {
        overlayView.showMenu();
    }

    @Override
    public void hideMenu() {
        overlayView.hideMenu();
    }

    public void hideLoading() {
        overlayView.hideLoading();
    }

    @Override
    public boolean isMenuShowing() {
        return overlayView.isMenuShowing();
    }

    @Override
    public void showPlaybackBar() {
        overlayView.showPlaybackBar();
    }

    @Override
    public void hidePlaybackBar() {
        overlayView.hidePlaybackBar();
    }

    @Override
    public boolean isPlaybackBarShowing() {
        return overlayView.isPlaybackBarShowing();
    }

    /**
     * Goes through the overlay's pause rather than corePlayer.pause(), which pause() calls
     * directly.
     */
    @Override
    public void pauseWithPlaybackBar() {
        overlayView.pause();
    }

    /**
     * Both seek variants act through the overlay, unlike seekTo(); seek passes the direction flag
     * and offset on unchanged.
     */
    public void seekToWithPlaybackBar(int position) {
        overlayView.seekTo(position);
    }

    public void seekWithPlaybackBar(boolean isForward, int offset) {
        overlayView.seek(isForward, offset);
    }

    /**
     * Shows the overlay's playback bar and resumes playback through it, unlike start().
     */
    public void resumeWithPlaybackBar() {
        overlayView.resume();
    }

    /**
     * Each setter replaces the one stored listener. Passing null silences that group of events,
     * since dispatchEvent checks for null.
     */
    @Override
    public void setMenuListener(PlayerEventListener.MenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void setSeekListener(PlayerEventListener.SeekListener listener) {
        seekListener = listener;
    }

    /**
     * The state, navigation and switch setters are not declared by any supertype, so callers need
     * a DefaultPlayerController reference to use them.
     */
    public void setStateListener(PlayerEventListener.StateListener listener) {
        stateListener = listener;
    }

    public void setNavigationListener(PlayerEventListener.NavigationListener listener) {
        playbackListener = listener;
    }

    public void setSwitchListener(PlayerEventListener.SwitchListener listener) {
        switchListener = listener;
    }

    /**
     * Maps each event type to one listener method. When that listener is unset, or the type is not
     * listed, the event is dropped without error.
     */
    private void dispatchEvent(PlayerEventType type, Object... args) {
        switch (type) {
            // Seek events carry positions as Integer arguments, which are unboxed and widened to
            // long for SeekListener; a Long or a missing argument throws. For example, DRAG_END
            // with args (5000, 12000) calls onSeekDragEnd(5000L, 12000L).
            case EVENT_TYPE_SEEK_BAR_DRAG_START:
                if (seekListener != null) {
                    seekListener.onSeekDragStart((int) args[0]);
                }
                break;

            case EVENT_TYPE_SEEK_BAR_DRAG_END:
                if (seekListener != null) {
                    seekListener.onSeekDragEnd((int) args[0], (int) args[1]);
                }
                break;

            case EVENT_TYPE_SEEK_BAR_TO_PREVIEW:
                if (seekListener != null) {
                    seekListener.onSeekToPreview();
                }
                break;

            case EVENT_TYPE_SEEK_BAR_TO_TAIL:
                if (seekListener != null) {
                    seekListener.onSeekToTail();
                }
                break;

            // Boolean menu events expect a Boolean in args[0]. Quality and scaling events expect a
            // QualityInfo or an AdjustType and throw on any other type.
            case EVENT_TYPE_MENU_BARRAGE_SETTING:
                if (menuListener != null) {
                    menuListener.onBarrageSettingChanged((boolean) args[0]);
                }
                break;

            case EVENT_TYPE_MENU_SWITCH_BARRAGE:
                if (menuListener != null) {
                    menuListener.onBarrageSwitched((boolean) args[0]);
                }
                break;

            case EVENT_TYPE_MENU_FEEDBACK:
                if (menuListener != null) {
                    menuListener.onFeedback();
                }
                break;

            case EVENT_TYPE_MENU_SWITCH_QUALITY:
                if (menuListener != null) {
                    menuListener.onQualitySelected((QualityInfo)args[0]);
                }
                break;

            case EVENT_TYPE_MENU_SHOW:
                if (menuListener != null) {
                    menuListener.onMenuShow();
                }
                break;

            case EVENT_TYPE_MENU_HIDE:
                if (menuListener != null) {
                    menuListener.onMenuHide();
                }
                break;

            case EVENT_TYPE_MENU_SWITCH_SCALING:
                if (menuListener != null) {
                    menuListener.onScalingChanged((AdjustType)args[0]);
                }
                break;

            case EVENT_TYPE_MENU_SKIP_HEAD_AND_TAIL:
                if (menuListener != null) {
                    menuListener.onSkipHeadTailChanged((boolean)args[0]);
                }
                break;

            // The StateListener's only callback receives args[0] as its hidden flag.
            case EVENT_TYPE_STATE_CHANGED:
                if (stateListener != null) {
                    stateListener.onStateChanged((boolean) args[0]);
                }
                break;

            // The navigation listener also gets this view change, so one listener serves it
            // together with the play-next and show-panel events below.
            case EVENT_TYPE_PLAYBACK_VIEW_CHANGED:
                if (playbackListener != null) {
                    playbackListener.onPlaybackViewChanged((boolean)args[0]);
                }
                break;

            // Tells the switch listener a different video is needed, passing args[0] as the
            // advance flag.
            case EVENT_TYPE_NEED_PLAYER_SWITCH_PLAY:
                if (switchListener != null) {
                    switchListener.onNeedSwitchPlay((boolean) args[0]);
                }
                break;

            case EVENT_TYPE_PLAY_NEXT:
                if (playbackListener != null) {
                    playbackListener.onPlayNext();
                }
                break;

            case EVENT_TYPE_SHOW_SETTINGS:
                if (playbackListener != null) {
                    playbackListener.onShowSettings();
                }
                break;

            case EVENT_TYPE_SHOW_CAST:
                if (playbackListener != null) {
                    playbackListener.onShowCast();
                }
                break;

            case EVENT_TYPE_SHOW_EPG:
                if (playbackListener != null) {
                    playbackListener.onShowEpg();
                }
                break;

            case EVENT_TYPE_SHOW_DETAIL:
                if (playbackListener != null) {
                    playbackListener.onShowDetail();
                }
                break;

            default:
                break;
        }
    }
}
