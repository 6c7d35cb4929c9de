/*
 * Builds and drives an on-screen playback overlay on top of a Player. setup inflates a title bar
 * into this layout, looks up the seek, state, speed and quality views, and wires a
 * SeekBarController and a PlaybackIconController to the same player. Key events reach
 * handleKeyEvent through dispatchKeyEvent: arrow and media keys move the seek bar on key down and
 * commit the position on key up, toggle play and pause, or ask the ActionFunction to change
 * episode. A caller-supplied Handler runs the clock refresh and the delayed icon refresh after a
 * seek, and release removes both. setup must run before the key, seek and state methods, because
 * they use the controllers and views it creates.
 */
package com.cyvenor.tv.sdk.playerframework.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.controller.PlaybackState;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventType;
import com.cyvenor.tv.sdk.playerframework.function.ActionFunction;
import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;
import com.cyvenor.tv.sdk.playerframework.ui.PlaybackIconController;
import com.cyvenor.tv.sdk.playerframework.ui.SeekBarController;

import java.lang.ref.WeakReference;

/**
 * dispatchKeyEvent is overridden without calling super, so key events that arrive here go only to
 * handleKeyEvent and are not passed to child views by this layout.
 */
public class PlaybackControlView extends ScaleRelativeLayout {

    private final String TAG = PlaybackControlView.class.getSimpleName();

    /**
     * Acts only when the player's isPlaying() disagrees with the requested state: pauses when
     * asked to pause while it reports true, starts when asked to play while it reports false.
     * Returns true only when a call was made.
     */
    private final StateSwitchCallback stateSwitchCallback = new StateSwitchCallback() {
        @Override
        public boolean apply(Player player, boolean isPlay) {
            if (!isPlay) {
                if (player.isPlaying()) {
                    player.pause();
                    return true;
                }
            } else {
                if (!player.isPlaying()) {
                    player.start();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Shared with the seek and icon controllers built in setup; while it is null, handleKeyEvent
     * returns false for every key.
     */
    private Player player;
    /**
     * Supplied by setup and set to null in release, so after release no clock or icon task is
     * posted again.
     */
    private Handler handler;
    private SeekBarController seekController;
    private PlaybackIconController playStateView;
    private TextView titleText;
    private TextView qualityText;
    private PlayerEventListener eventListener;
    private ActionFunction episodeSwitcher;
    private ResourcesFunction playbackConfig;
    private TextView clockText;
    /**
     * 30 000 ms between clock refreshes; the clock shows HH:mm, so a new minute appears at most
     * about 30 s late.
     */
    private final int clockIntervalMs = 30 * 1000;
    private View titleLayout;
    private View pressDownTip;
    private TextView speedText;
    /**
     * Time in ms between the end of a seek and stateRefreshTask swapping the forward or rewind
     * icon back to the play-state icon.
     */
    private final int hideDelayMs = 1000;
    private TouchClickListener touchListener;
    private View nextView;
    private View castView;
    private View episodeView;
    private View settingsView;
    private View detailView;

    //更新状态
    private Runnable stateRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Posted by onSeekFinished and removed by seek, so a refresh still pending from an
            // earlier seek cannot overwrite the seek icon while a new drag is in progress.
            if (player != null) {
                updatePlayState(player.isPlaying());
            }
        }
    };

    //SeekBar上的监听器
    private final SeekBarController.OnSeekFinishListener seekListener = new SeekBarController.OnSeekFinishListener() {
        @Override
        public void onSeekFinished() {
            // The seek bar controller calls this when its own seek interaction ends, so that path
            // commits the position the same way as releasing an arrow key.
            PlaybackControlView.this.onSeekFinished();
        }
    };

    public PlaybackControlView(Context context) {
        super(context);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once, after the layout's own children exist. A null ResourcesFunction, or a title
     * layout id of 0 from it, falls back to the default title layout.
     */
    public void setup(Player player, ActionFunction episodeSwitcher, InfoModelFunction modelFunc,
            ResourcesFunction resFunc, PlaybackState state, Handler handler) {
        this.handler = handler;
        this.player = player;
        this.episodeSwitcher = episodeSwitcher;
        this.playbackConfig = resFunc;

        //设置标题，标清
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int playbackTitleViewId = 0;
        if (null != playbackConfig) {
            playbackTitleViewId = playbackConfig.getPlaybackTitleViewId();
        }
        if (0 == playbackTitleViewId) {
            playbackTitleViewId = R.layout.sdkplayer_playback_title_view;
        }
        // The title bar is inflated without attaching, scaled, and only then added, so the scaling
        // applies before it joins this layout.
        titleLayout = inflater.inflate(playbackTitleViewId, this, false);
        ScaleManager.getInstance().scaleView(titleLayout);
        clockText = (TextView) titleLayout.findViewById(R.id.sdkplayer_title_clock);
        addView(titleLayout);

        // These lookups run after addView, so they find ids inside the inflated title bar as well
        // as in this layout's own children.
        speedText = findViewById(R.id.sdkplayer_playback_speed_play);

        titleText = findViewById(R.id.sdkplayer_playback_title);
        qualityText = findViewById(R.id.sdkplayer_playback_quality);

        ViewGroup seekLayout = (ViewGroup) findViewById(R.id.sdkplayer_playback_seek_layout);
        pressDownTip = findViewById(R.id.sdkplayer_playback_press_down_tip);

        seekController = new SeekBarController(this.player, seekLayout, modelFunc, resFunc, state,
                seekListener);

        // The raw dimension is scaled through ScaleManager before it becomes the title's maximum
        // width.
        int maxWidth = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.sdkplayer_seek_title_max_width);
        titleText.setMaxWidth(ScaleManager.getInstance().scaleWidth(maxWidth));

        ImageView stateView = (ImageView) findViewById(R.id.sdkplayer_playback_state_iv);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the state icon toggles from the player's current state, the same as the
                // enter key.
                setPlayPause(!PlaybackControlView.this.player.isPlaying());
            }
        });
        playStateView = new PlaybackIconController(this.playbackConfig, this.player, stateView);

        // Without a player the icon keeps its layout state until updatePlayState is called.
        if (this.player != null) {
            updatePlayState(this.player.isPlaying());
        }
        // Title, quality and tip views change visibility only when a config exists and asks for
        // it; otherwise they keep the visibility set in the layout. setTitle and setQuality later
        // write text only to views that are visible.
        if (null != this.playbackConfig && !this.playbackConfig.isShowTipsView()
                && null != pressDownTip) {
            pressDownTip.setVisibility(View.GONE);
        }
        if (null != this.playbackConfig && this.playbackConfig.isShowPlaybackTitle()) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (null != this.playbackConfig && this.playbackConfig.isShowPlaybackQuality()) {
            qualityText.setVisibility(View.VISIBLE);
        }

        if (FeatureFlags.isTouchModeEnabled()) {
            View backBtn = findViewById(R.id.sdkplayer_playback_back_btn);
            if (null != backBtn) {
                BackButtonStyler.adjustBackButton(backBtn);
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends a synthetic BACK key down and up through an input connection on
                        // this view, so a touch on the back button is handled like a remote back
                        // press.
                        BaseInputConnection localInputConnection = new BaseInputConnection(
                                PlaybackControlView.this, true);
                        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                });
            }
            // The touch-only buttons share one click listener that maps each view id to an event;
            // any view missing from the layout is skipped.
            touchListener = new TouchClickListener();
            nextView = findViewById(R.id.sdkplayer_touch_playback_next_sv);
            castView = findViewById(R.id.sdkplayer_touch_playback_cast_sv);
            episodeView = findViewById(R.id.sdkplayer_touch_playback_episode_sv);
            settingsView = findViewById(R.id.sdkplayer_touch_playback_settings_sv);
            detailView = findViewById(R.id.sdkplayer_touch_playback_detail_tv);

            if (null != nextView) {
                nextView.setOnClickListener(touchListener);
            }
            if (null != castView) {
                castView.setOnClickListener(touchListener);
                // The cast button is hidden only when a config exists and turns it off; with no
                // config it is shown.
                if (playbackConfig != null && !playbackConfig.showCastBtn()) {
                    castView.setVisibility(View.GONE);
                } else {
                    castView.setVisibility(View.VISIBLE);
                }
            }
            if (null != episodeView) {
                episodeView.setOnClickListener(touchListener);
            }
            if (null != settingsView) {
                settingsView.setOnClickListener(touchListener);
            }
            if (null != detailView) {
                detailView.setOnClickListener(touchListener);
            }
        }
        // Starts the clock loop, which runs only if the clock view is visible and a handler was
        // given.
        updateClock();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Detaching from the window cancels the pending clock and icon tasks and drops the seek
        // controller.
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns handleKeyEvent's result unchanged: true means the key was consumed, false lets
        // the caller treat it as unhandled.
        return handleKeyEvent(event);
    }

    /**
     * If this is called before setup, the controllers do not exist yet and only eventListener is
     * stored; the touch listener exists only when touch mode is enabled.
     */
    public void setOnEventListener(PlayerEventListener listener) {
        if (seekController != null) {
            seekController.setEventListener(listener);
        }
        if (playStateView != null) {
            playStateView.setEventListener(listener);
        }
        this.eventListener = listener;
        if (touchListener != null) {
            touchListener.setListener(eventListener);
        }
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(String title) {
        // Text is written only while the title bar is visible; a title set while it is hidden is
        // dropped, not kept for later.
        if (titleText != null && titleLayout != null) {
            boolean visible = titleLayout.getVisibility() == View.VISIBLE;
            if (visible) {
                titleText.setText(StringUtils.toDisplayText(title));
            }
        }
    }

    /**
     * 设置清晰度。
     * @param quality 清晰度
     */
    public void setQuality(String quality) {
        // As with the title, quality text is set only while its view is visible.
        if (qualityText != null) {
            boolean visibility = qualityText.getVisibility() == View.VISIBLE;
            if (visibility) {
                qualityText.setText(StringUtils.toDisplayText(quality));
            }
        }
    }

    public void showPlaybackSpeed(float speed) {
        // With no config, the speed label is shown by default.
        boolean display = true;
        if (playbackConfig != null && !playbackConfig.isShowPlaybackSpeedPlay()) {
            display = false;
        }
        if (!display || null == speedText) {
            return;
        }
        // At 1.0 the label is cleared and hidden. At another speed such as 1.5, String.valueOf
        // gives "1.5", which is formatted into the tip string and parsed as HTML.
        if (speed != 1.0f) {
            speedText.setVisibility(View.VISIBLE);
            String string = getContext().getResources().getString(R.string.sdkplayer_playback_speed_play_tip, String.valueOf(speed));
            speedText.setText(ViewUtils.fromHtml(string));
        } else {
            speedText.setText("");
            speedText.setVisibility(View.GONE);
        }
    }

    /**
     * Every key is ignored while there is no player.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        if (player == null) {
            return false;
        }

        int keyCode = event.getKeyCode();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Seek keys act on every key-down, repeats included, so holding the key keeps stepping
            // the seek bar. Each step cancels the pending icon refresh.
            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
                seekForward();
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
                seekBackward();
            } else if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        setPlayPause(true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        setPlayPause(false);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        setPlayPause(!player.isPlaying());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        switchPrevious();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        switchNext();
                        break;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Releasing any seek key commits the position built up while the key was held.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    onSeekFinished();
                    break;
                default:
                    return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 设置播放状态
     * @param shouldPlay 设置播放状态，true播放，false暂停
     */
    public void setPlayPause(boolean shouldPlay) {
        // The icon is updated first, to the requested state. The player is then driven directly
        // when there is no config or when isPlaybackDealStateView is true; otherwise a
        // NEED_PLAYER_SWITCH_PLAY event carrying shouldPlay is sent, and the listener is left to
        // switch.
        updatePlayState(shouldPlay);
        if (null == playbackConfig || playbackConfig.isPlaybackDealStateView()) {
            stateSwitchCallback.apply(player, shouldPlay);
        } else {
            dispatchEvent(PlayerEventType.EVENT_TYPE_NEED_PLAYER_SWITCH_PLAY, shouldPlay);
        }
    }

    /**
     * 快进快退
     * @param forward true快进，false快退
     * @param seekStep 快进快退的范围
     */
    public void seek(boolean forward, int seekStep) {
        // Does nothing until setup has created the seek controller, or after release has cleared
        // it.
        if (seekController == null) {
            return;
        }

        if (handler != null) {
            handler.removeCallbacks(stateRefreshTask);
        }

        if (seekController != null) {
            // seekBy receives the negation of forward, so its first argument is true for a rewind.
            seekController.seekBy(!forward, seekStep);
        }

        // The forward or rewind icon is shown unless a config exists and its updateSeekState is
        // false.
        boolean isNeedUpdateState = null == playbackConfig || playbackConfig.updateSeekState();
        if (isNeedUpdateState) {
            int resId =
                    forward ? PlaybackIconController.forwardIconRes : PlaybackIconController.rewindIconRes;
            playStateView.showIcon(resId);
        }
    }

    /**
     * Seek操作完成
     */
    public void onSeekFinished() {
        // The progress is read and committed with seekTo before endDrag is called. The state icon
        // comes back hideDelayMs later, through stateRefreshTask.
        if (seekController != null) {
            seekTo(seekController.getProgress());
        }
        if (seekController != null) {
            seekController.endDrag();
        }

        if (handler != null) {
            handler.postDelayed(stateRefreshTask, hideDelayMs);
        }
    }

    /**
     * Both null checks make a second call a no-op, so calling release after onDetachedFromWindow
     * has already run it causes no harm.
     */
    public void release() {
        if (seekController != null) {
            seekController.resetDragState();
            seekController = null;
        }
        if (handler != null) {
            handler.removeCallbacks(clockTask);
            handler.removeCallbacks(stateRefreshTask);
            handler = null;
        }
    }

    /**
     * 更新播放状态
     * @param isPlay
     */
    private void updatePlayState(boolean isPlay) {
        // With the touch mode flag, the icon shows the action a press would take. Without it, the icon
        // is hidden while playing and shows the pause icon when stopped.
        if (FeatureFlags.isTouchModeEnabled()) {
            if (isPlay) {
                playStateView.showIcon(PlaybackIconController.pauseIconRes);
            } else {
                playStateView.showIcon(PlaybackIconController.playIconRes);
            }
        } else {
            if (isPlay) {
                playStateView.hideIcon();
            } else {
                playStateView.showIcon(PlaybackIconController.pauseIconRes);
            }
        }
        dispatchEvent(PlayerEventType.EVENT_TYPE_STATE_CHANGED, !isPlay);
    }

    /**
     * 快进
     */
    private void seekForward() {
        // The step size comes from the seek controller, so arrow keys and fast-forward keys move
        // by the same amount.
        if (seekController != null) {
            seek(true, seekController.getSeekStep());
        }
    }

    /**
     * 快退
     */
    private void seekBackward() {
        if (seekController != null) {
            seek(false, seekController.getSeekStep());
        }
    }

    /**
     * 播放下一集
     */
    private void switchNext() {
        // Without an episode switcher, the next and previous keys are still consumed but do
        // nothing.
        if (episodeSwitcher != null) {
            episodeSwitcher.switchToNext();
        }
    }

    private void switchPrevious() {
        if (episodeSwitcher != null) {
            episodeSwitcher.switchToPrevious();
        }
    }

    /**
     * Each run reschedules itself through clockTask every 30 s. It removes any pending run before
     * posting, so only one stays queued. Once the clock view is no longer visible, the loop stops
     * and does not restart on its own.
     */
    private void updateClock() {
        if (clockText != null && clockText.getVisibility() == View.VISIBLE) {
            clockText.setText(TimeUtil.formatTime(TimeUtil.now(), "HH:mm"));
            if (handler != null) {
                handler.removeCallbacks(clockTask);
                handler.postDelayed(clockTask, clockIntervalMs);
            }
        }
    }

    // 时钟时间
    private Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            updateClock();
        }
    };

    //快进完成的情况下回调此方法
    private void seekTo(int seekPosMs) {
        if (player != null) {
            // The position in ms is the seek bar's progress, passed through from onSeekFinished.
            player.seekTo(seekPosMs);
        }
    }

    //分发事件监听器
    private void dispatchEvent(PlayerEventType type, Object... extras) {
        // Events are dropped while no listener is set; extras go to onEvent as the varargs array.
        if (eventListener != null) {
            eventListener.onEvent(type, extras);
        }
    }

    /**
     * Returns whether the player was actually told to change state.
     */
    public interface StateSwitchCallback {

        boolean apply(Player player, boolean isPlay);
    }

    /**
     * Holds the event listener only weakly: once the listener has been garbage collected, clicks
     * on the touch buttons send nothing.
     */
    private static class TouchClickListener implements OnClickListener {

        private WeakReference<PlayerEventListener> listenerRef;

        private void setListener(PlayerEventListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onClick(View v) {
            // Each touch button id maps to one event type; clicks from any other view are ignored.
            int vid = v.getId();
            if (vid == R.id.sdkplayer_touch_playback_next_sv) {
                dispatch(PlayerEventType.EVENT_TYPE_PLAY_NEXT);
            } else if (vid == R.id.sdkplayer_touch_playback_cast_sv) {
                dispatch(PlayerEventType.EVENT_TYPE_SHOW_CAST);
            } else if (vid == R.id.sdkplayer_touch_playback_episode_sv) {
                dispatch(PlayerEventType.EVENT_TYPE_SHOW_EPG);
            } else if (vid == R.id.sdkplayer_touch_playback_settings_sv) {
                dispatch(PlayerEventType.EVENT_TYPE_SHOW_SETTINGS);
            } else if (vid == R.id.sdkplayer_touch_playback_detail_tv) {
                dispatch(PlayerEventType.EVENT_TYPE_SHOW_DETAIL);
            }
        }

        private void dispatch(PlayerEventType eventType) {
            // No event is sent while no listener has been set or after it has been collected.
            if (null != listenerRef && null != listenerRef.get()) {
                listenerRef.get().onEvent(eventType);
            }
        }
    }

}
