/*
 * Player facade for non-SELF data sources that splits every call between two objects. Playback,
 * listeners and time tracking go to a provider from VodLoftFactory.createController, while
 * quality, menu, playback bar and key handling go to a PlayerUiController. Events raised by the UI
 * come back through one shared PlayerEventListener, and dispatchEvent fans them out to whichever
 * of five typed listeners the host has set. Speed and display scaling update both sides. setup, or
 * attachContext, attaches the UI to the provider, and both release paths tear down the UI and the
 * shared function registry after the player.
 */
package com.cyvenor.tv.vod.loft.proxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.AbstractErrorHandler;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.ErrorInterceptor;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnInterceptListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnPauseListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnPlayerInfoListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnPreparedListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnReleaseListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnResetListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnStartListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.PlayerStateListener;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.PlaybackEvent;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventType;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.ui.PlayerUi;
import com.cyvenor.tv.sdk.playerframework.ui.PlayerUiController;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.loft.VodLoftFactory;
import com.cyvenor.tv.vod.loft.api.IPlayerControllerFactory;
import com.cyvenor.tv.vod.loft.api.IPlayerControllerProvider;
import com.cyvenor.tv.vod.loft.data.DataSourceType;
import com.cyvenor.tv.vod.player.controllers.VodAdController;
import com.cyvenor.tv.vod.player.controllers.playback.AdController;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.player.controllers.playback.PlayController;

import java.util.List;

/**
 * 代理实现，播放相关调用转发给其他播放器实现，并管理播放UI
 */
public class ProxyPlayerLoftImpl implements IPlayerControllerFactory {
    /**
     * Delegate for all playback work. It is set once in the constructor and never replaced.
     */
    private IPlayerControllerProvider loftPlayer;
    /**
     * UI side of the facade. It receives the provider only in setup.
     */
    private PlayerUi uiController;
    /**
     * Set only by setup. The constructor's context is passed to the factory and is not kept.
     */
    private Context context;

    //UI状态变化监听
    private PlayerEventListener.MenuListener playerListener;
    /**
     * Each of these five slots holds at most one listener. A setter replaces the previous
     * listener, and dispatchEvent skips an empty slot, so events of that kind are dropped.
     */
    private PlayerEventListener.SeekListener seekListener;
    private PlayerEventListener.StateListener stateListener;
    private PlayerEventListener.NavigationListener playbackViewListener;
    private PlayerEventListener.SwitchListener playSwitchListener;
    /**
     * Single callback handed to the UI controller in setup. It forwards every UI event unchanged
     * into dispatchEvent.
     */
    private PlayerEventListener eventListener = new PlayerEventListener() {
        @Override
        public void onEvent(PlayerEventType type, Object... data) {
            dispatchEvent(type, data);
        }
    };

    /**
     * The type and context go only to the factory. The UI controller is created empty and stays
     * unattached until setup runs.
     */
    public ProxyPlayerLoftImpl(DataSourceType type, Context context) {
        loftPlayer = VodLoftFactory.getInstance().createController(type, context);
        uiController = new PlayerUiController();
    }

    @Override
    public void attachViews(ViewGroup container, ViewGroup controllerContainer) {
        loftPlayer.setContainer(container);
        uiController.attachTo(controllerContainer);
    }

    @Override
    public void setContainer(ViewGroup container) {
        loftPlayer.setContainer(container);
        uiController.attachTo(container);
    }

    @Override
    public void attachContext(Context context) {
        // Shortcut for setup with a DefaultPlayerConfig, so the UI attaches with whatever rect
        // that config's decoder gives, or null.
        setup(new DefaultPlayerConfig(), context);
    }

    @Override
    public void setup(PlayerConfig config, Context context) {
        // The player is set up before attach, so the UI binds to a player that already
        // has its config. The rect stays null when there is no config or no decoder, and it is
        // passed on as is.
        this.context = context;
        loftPlayer.setup(config, context);
        Rect rect = null;
        if (config != null && config.getDecoder() != null) {
            rect = config.getDecoder().getRect();
        }

        // The UI controller receives the provider itself, so its controls act on the same player
        // this facade delegates to, and its events come back through eventListener.
        uiController.attach(loftPlayer, rect, eventListener, this.context);

    }

    @Override
    public void setUrl(String url) {
        // A plain open always starts at 0 ms.
        setUrlAndPosition(url, 0);
    }

    @Override
    public void setUrlAndPosition(String url, int positionMs) {
        // Only the provider receives the position; the UI controller is not told here.
        loftPlayer.setUrlAndPosition(url, positionMs);

    }

    @Override
    public void setPlayerInfo(PlayerInfo info) {
        loftPlayer.setPlayerInfo(info);
    }

    @Override
    public void start() {
        loftPlayer.start();
    }

    @Override
    public void pause() {
        // Unlike pauseWithPlaybackBar, start, pause and stop go straight to the provider and
        // bypass the UI controller.
        loftPlayer.pause();
    }

    @Override
    public void stop() {
        loftPlayer.stop();
    }

    @Override
    public void release() {
        // The player is released first, then the UI controller is reset and the static
        // FunctionRegistry is cleared. Clearing the registry affects every user of it, not just
        // this instance. releaseWithReason follows the same order.
        loftPlayer.release();
        releaseResources();
    }

    @Override
    public void releaseWithReason(PlaybackEvent event) {
        loftPlayer.releaseWithReason(event);
        releaseResources();
    }

    @Override
    public PlayController createControllerView(@NonNull Activity activity) {
        // The controller view and the ad controller are built by the provider, so their kind
        // depends on the data source.
        return loftPlayer.createControllerView(activity);
    }

    @Override
    public AdController createPlayerController(Context context, VodAdController.AdJobListener adJobListener) {
        return loftPlayer.createPlayerController(context, adJobListener);
    }

    @Override
    public void initPlayer(@NonNull PlayerInfo playerInfo, @NonNull AuthInfo2 authInfo, VideoInfoDataModel videoInfo) {
        loftPlayer.initPlayer(playerInfo, authInfo, videoInfo);
    }

    /**
     * Both release paths call this, so anything added here runs on every release.
     */
    private void releaseResources() {
        uiController.reset();
        FunctionRegistry.clear();
    }

    @Override
    public void setAdjustType(AdjustType adjustType) {
        // The provider changes the picture scaling first, and then the UI controller is told the
        // new mode.
        loftPlayer.setAdjustType(adjustType);
        uiController.onDisplayChanged(adjustType);
    }

    @Override
    public void seekTo(int time) {
        // Direct seek on the provider; seekToWithPlaybackBar goes through the UI controller
        // instead.
        loftPlayer.seekTo(time);
    }

    @Override
    public boolean hasMediaPlayer() {
        // These queries, down to getTrackLengths, return the provider's answers unchanged.
        return loftPlayer.hasMediaPlayer();
    }

    @Override
    public boolean isPlaying() {
        return loftPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return loftPlayer.isPrepared();
    }

    @Override
    public int getCurrentPosition() {
        return loftPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return loftPlayer.getDuration();
    }

    @Override
    public String getVideoUrl() {
        return loftPlayer.getVideoUrl();
    }

    @Override
    public int getPlayerTypeCode() {
        return loftPlayer.getPlayerTypeCode();
    }

    @Override
    public String getLastIp() {
        return loftPlayer.getLastIp();
    }

    @Override
    public long[] getTrackLengths() {
        return loftPlayer.getTrackLengths();
    }

    @Override
    public void setSpeed(float speed) {
        // The value applies to the video and the controls together.
        loftPlayer.setSpeed(speed);
        uiController.setSpeed(speed);
    }

    @Override
    public void addTimeTracker(int tag, int targetTimeMs) {
        // Both tracker forms and every listener registration below pass straight to the provider,
        // and this class keeps no copy of them.
        loftPlayer.addTimeTracker(tag, targetTimeMs);
    }

    @Override
    public void addTimeTracker(TargetTimeBean pos) {
        loftPlayer.addTimeTracker(pos);
    }

    @Override
    public void removeTimeTracker(TargetTimeBean pos) {
        loftPlayer.removeTimeTracker(pos);
    }

    @Override
    public void removeTimeTracker(int tag) {
        loftPlayer.removeTimeTracker(tag);
    }

    @Override
    public void addEventListener(PlayerCallback cb) {
        loftPlayer.addEventListener(cb);
    }

    @Override
    public void removeEventListener(PlayerCallback cb) {
        loftPlayer.removeEventListener(cb);
    }

    @Override
    public void setOnPauseListener(OnPauseListener l) {
        loftPlayer.setOnPauseListener(l);
    }

    @Override
    public void addStateListener(PlayerStateListener l) {
        loftPlayer.addStateListener(l);
    }

    @Override
    public void setOnInterceptListener(OnInterceptListener l) {
        loftPlayer.setOnInterceptListener(l);

    }

    @Override
    public void setErrorInterceptor(ErrorInterceptor l) {
        loftPlayer.setErrorInterceptor(l);
    }

    @Override
    public void setErrorHandler(AbstractErrorHandler l) {
        loftPlayer.setErrorHandler(l);
    }

    @Override
    public void setOnStartListener(OnStartListener l) {
        loftPlayer.setOnStartListener(l);
    }

    @Override
    public void setOnReleaseListener(OnReleaseListener l) {
        loftPlayer.setOnReleaseListener(l);

    }

    @Override
    public void setOnResetListener(OnResetListener l) {
        loftPlayer.setOnResetListener(l);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        loftPlayer.setOnPreparedListener(l);
    }

    @Override
    public void addInfoListener(OnPlayerInfoListener l) {
        loftPlayer.addInfoListener(l);
    }

    @Override
    public void removeInfoListener(OnPlayerInfoListener l) {
        loftPlayer.removeInfoListener(l);
    }

    @Override
    public void setStateBeforeFocusLoss(int state) {
        // The only provider call in this class that checks for a missing provider; when it is
        // null, the state is dropped.
        if (loftPlayer != null) {
            loftPlayer.setStateBeforeFocusLoss(state);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Keys are handled by the UI controller alone, and its boolean result is returned as is.
        return uiController.dispatchKey(event);
    }

    @Override
    public void setQualityList(List<QualityInfo> list) {
        // The quality list, the current quality and the head, preview and tail times update only
        // the controls; none of them reaches the provider.
        uiController.setQualities(list);
    }

    @Override
    public void showQuality(QualityInfo info) {
        uiController.setQuality(info);
    }

    @Override
    public void setHeadTime(int headTime) {
        uiController.setHeadTime(headTime);
    }

    @Override
    public void setPreviewTime(int previewTime) {
        uiController.setPreviewTime(previewTime);
    }

    @Override
    public void setTailTime(int tailTime) {
        uiController.setTailTime(tailTime);
    }

    @Override
    public void seekToWithPlaybackBar(int position) {
        // The playback bar calls act through the UI controller rather than on the provider
        // directly.
        uiController.seekTo(position);
    }

    @Override
    public void showMenu() {
        uiController.showMenu();
    }

    @Override
    public void hideMenu() {
        uiController.hideMenu();
    }

    @Override
    public boolean isMenuShowing() {
        // Visibility queries are answered by the UI controller, not by the provider.
        return uiController.isMenuShowing();
    }

    @Override
    public void hideLoading() {
        uiController.hideLoading();
    }

    @Override
    public void showPlaybackBar() {
        uiController.showPlaybackBar();
    }

    @Override
    public void hidePlaybackBar() {
        uiController.hidePlaybackBar();
    }

    @Override
    public boolean isPlaybackBarShowing() {
        return uiController.isPlaybackBarShowing();
    }

    @Override
    public void pauseWithPlaybackBar() {
        uiController.pause();
    }

    @Override
    public void resumeWithPlaybackBar() {
        uiController.resume();
    }

    @Override
    public void seekWithPlaybackBar(boolean isForward, int offset) {
        // isForward and offset are passed to the UI controller unchanged.
        uiController.seek(isForward, offset);
    }

    @Override
    public void setMenuListener(PlayerEventListener.MenuListener listener) {
        // Replaces any earlier menu listener. Passing null stops menu events from being delivered.
        playerListener = listener;
    }

    @Override
    public void setSeekListener(PlayerEventListener.SeekListener listener) {
        seekListener = listener;
    }

    @Override
    public void setStateListener(PlayerEventListener.StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setNavigationListener(PlayerEventListener.NavigationListener listener) {
        playbackViewListener = listener;
    }

    @Override
    public void setSwitchListener(PlayerEventListener.SwitchListener listener) {
        playSwitchListener = listener;
    }

    private void dispatchEvent(PlayerEventType type, Object... data) {
        // Unpacks data by event type and calls the matching listener. Payloads are cast without
        // checks, so each event must carry the expected value at each index: an Integer at data[0]
        // for drag start, two Integers for drag end, a Boolean for the switch, state and view
        // events, and a QualityInfo or AdjustType for those menu events. A wrong type throws
        // ClassCastException, and a short array throws ArrayIndexOutOfBoundsException.
        switch (type) {
            case EVENT_TYPE_SEEK_BAR_DRAG_START:
                if (seekListener != null) {
                    // The int cast unboxes an Integer, so any other boxed type, even a Long,
                    // throws ClassCastException.
                    seekListener.onSeekDragStart((int) data[0]);
                }
                break;
            case EVENT_TYPE_SEEK_BAR_DRAG_END:
                if (seekListener != null) {
                    // Drag end carries two ints, data[0] and data[1], passed to the listener in
                    // that order.
                    seekListener.onSeekDragEnd((int) data[0], (int) data[1]);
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
            case EVENT_TYPE_MENU_BARRAGE_SETTING:
                if (playerListener != null) {
                    // The boolean cast unboxes, so a null payload throws NullPointerException
                    // before the listener runs.
                    playerListener.onBarrageSettingChanged((boolean) data[0]);
                }
                break;
            case EVENT_TYPE_MENU_SWITCH_BARRAGE:
                if (playerListener != null) {
                    playerListener.onBarrageSwitched((Boolean) data[0]);
                }
                break;
            case EVENT_TYPE_MENU_FEEDBACK:
                if (playerListener != null) {
                    playerListener.onFeedback();
                }
                break;
            case EVENT_TYPE_MENU_SWITCH_QUALITY:
                if (playerListener != null) {
                    // The QualityInfo is passed on as is, without a null check.
                    playerListener.onQualitySelected((QualityInfo) data[0]);
                }
                break;
            case EVENT_TYPE_MENU_SHOW:
                if (playerListener != null) {
                    playerListener.onMenuShow();
                }
                break;
            case EVENT_TYPE_MENU_HIDE:
                if (playerListener != null) {
                    playerListener.onMenuHide();
                }
                break;
            case EVENT_TYPE_MENU_SWITCH_SCALING:
                if (playerListener != null) {
                    // The AdjustType is only forwarded. This class does not call setAdjustType for
                    // it, so the host decides whether to apply it to the provider.
                    playerListener.onScalingChanged((AdjustType) data[0]);
                }
                break;
            case EVENT_TYPE_MENU_SKIP_HEAD_AND_TAIL:
                if (playerListener != null) {
                    playerListener.onSkipHeadTailChanged((Boolean) data[0]);
                }
                break;
            case EVENT_TYPE_STATE_CHANGED:
                if (stateListener != null) {
                    stateListener.onStateChanged((Boolean) data[0]);
                }
                break;
            case EVENT_TYPE_PLAYBACK_VIEW_CHANGED:
                if (playbackViewListener != null) {
                    playbackViewListener.onPlaybackViewChanged((boolean) data[0]);
                }
                break;
            case EVENT_TYPE_NEED_PLAYER_SWITCH_PLAY:
                if (playSwitchListener != null) {
                    // A switch request is only reported; the SwitchListener does any actual
                    // switching.
                    playSwitchListener.onNeedSwitchPlay((Boolean) data[0]);
                }
                break;
            default:
                // Event types without a case here are ignored.
                break;
        }
    }
}
