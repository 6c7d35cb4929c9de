/*
 * Plays a banner ad video in a loop over the activity's content view. The constructor caches the
 * content view, then release creates the controller, the player container, the hidden banner view
 * and the overlay container, and registers the listeners. setVideoModel stops any current playback
 * and posts setup and setUrl onto a main-looper handler. The first frame reports the start and
 * begins a 500 ms poll that reports each quartile through BannerAdTracker. Completion reports
 * once, then seeks to 0 and restarts. interceptKey shows or hides the banner with a 5 s
 * auto-dismiss. Errors go to the tracker and ErrorReporter, and an exit dialog is shown.
 */
package com.cyvenor.tv.ad.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvenor.tv.ad.R;
import com.cyvenor.tv.ad.error.AdErrorHelper;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.player.gesture.VolumeBrightnessHelper;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.ad.report.BannerAdTracker;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

public class BannerPlayer implements PlayerControl {
    private static final String TAG = "BannerPlayer";

    private Activity activity;
    /**
     * The quartile thresholds. reportedRatio only ever holds one of these exact constants or 0, so
     * comparing floats with == is exact.
     */
    private final float quarterRatio = 0.25f;
    private final float halfRatio = 0.5f;
    private final float threeQuarterRatio = 0.75f;
    private static final int MSG_TYPE_PROGRESS_CHECK = 22;
    private static final int MSG_TYPE_DISMISS_BANNER = 23;

    private PlayerOverlay playerManager;
    private IBasicVideoModel videoModel;
    private ViewGroup playerContainer;
    private ViewGroup overlayContainer;
    private View bannerView;

    /**
     * Drives brightness, volume and key gestures from touch. After reset sets it to null, the
     * touch handlers skip these actions.
     */
    private VolumeBrightnessHelper gestureDetector = new VolumeBrightnessHelper();

    /**
     * The next threshold to report. It is 0 before the setup runnable runs and after the third
     * quartile, which stops reporting.
     */
    private float reportedRatio = 0.0f;
    /**
     * Keeps completion from being reported on every loop. Only the setup runnable clears it.
     */
    private boolean completionReported = false;
    /**
     * Chooses the error code in reportAdError.
     */
    private boolean firstFrameShown = false;
    /**
     * Set by stop and cleared by setVideoModel. When it is set, resume reloads the stored model.
     */
    private boolean paused = false;

    private DefaultPlayerConfig playerLayout;
    private ViewGroup contentView;

    public BannerPlayer(Activity activity) {
        this.activity = activity;
        // release adds views to contentView, so the content view must be cached first.
        getContentView(activity);
        release();
    }

    private ViewGroup getContentView(Activity activity) {
        if (contentView == null) {
            contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return contentView;
    }

    /**
     * Tied to the main looper, so progress checks, banner dismissal and the posted setup run on
     * the UI thread whichever thread calls in.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_PROGRESS_CHECK:
                    checkProgress();
                    break;
                case MSG_TYPE_DISMISS_BANNER:
                    // Dismisses only a visible banner; one already hidden by a key press is left
                    // alone.
                    if(bannerView!=null && bannerView.getVisibility() == View.VISIBLE){
                        bannerView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void start() {
    }

    @Override
    public void resume() {
        // The progress check is sent only if playback is prepared. When paused, setVideoModel then
        // clears all messages, including that check, and sets playback up again.
        playerManager.start();
        scheduleProgressCheck();
        if (paused && videoModel != null) {
            setVideoModel(videoModel);
        }
    }

    @Override
    public void pause() {
        playerManager.pause();
        // Only progress checks are removed; a pending banner dismissal still fires.
        messageHandler.removeMessages(MSG_TYPE_PROGRESS_CHECK);
    }

    @Override
    public void stop() {
        // This also removes a setup runnable posted by setVideoModel that has not yet run.
        messageHandler.removeCallbacksAndMessages(null);
        playerManager.stop();
        paused = true;
    }

    @Override
    public void destroy() {
        // Same as stop, except that paused is left unchanged.
        messageHandler.removeCallbacksAndMessages(null);
        playerManager.stop();
    }

    @Override
    public void handleNewIntent(Intent intent) {
    }

    @Override
    public void windowFocusChanged(boolean fullScreen) {
    }

    @Override
    public boolean interceptKey(KeyEvent event) {
        // Stays true when no branch runs, as for MENU key-down, so that key is consumed without
        // reaching the controller.
        boolean consume = true;
        // A BACK key-down while the banner is showing only hides it and reports the key as
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && bannerView.getVisibility() == View.VISIBLE) {
            bannerView.setVisibility(View.GONE);
            messageHandler.removeMessages(MSG_TYPE_DISMISS_BANNER);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN
                && bannerView.getVisibility() != View.VISIBLE) {
            playerManager.hidePlaybackBar();
            // DPAD_DOWN shows the banner and restarts the 5 s dismissal. Removing first keeps only
            // one dismissal pending.
            bannerView.setVisibility(View.VISIBLE);
            messageHandler.removeMessages(MSG_TYPE_DISMISS_BANNER);
            messageHandler.sendEmptyMessageDelayed(MSG_TYPE_DISMISS_BANNER, 5000);
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_MENU || event.getAction() != KeyEvent.ACTION_DOWN) {
            // All other keys go to the controller, for example a DPAD_DOWN while the banner is
            // already showing. A key-down the controller consumed, or any DPAD_UP key-down, also
            // hides the banner.
            consume = playerManager.onKeyEvent(event);
            if ((consume || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                bannerView.setVisibility(View.GONE);
                messageHandler.removeMessages(MSG_TYPE_DISMISS_BANNER);
            }
        }
        return consume;
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        // Each call creates a new controller and adds three more views to contentView. It is the
        // only place the controller is assigned, so the constructor's call must come before any
        // other method.
        playerManager =  PlayerFactory.getInstance().createController();
        playerContainer = new FrameLayout(activity);
        contentView.addView(playerContainer);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bannerView = layoutInflater.inflate(R.layout.ott_ad_banner_layout, null);
        // The margin is applied to the banner_content child and scaled for the screen height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginTop = activity.getResources().getDimensionPixelSize(R.dimen.ott_ad_banner_margin_top);
        params.topMargin = ScaleManager.getInstance().scaleHeight(marginTop);
        bannerView.findViewById(R.id.banner_content).setLayoutParams(params);
        contentView.addView(bannerView);
        // The banner starts hidden; DPAD_DOWN reveals it.
        bannerView.setVisibility(View.GONE);

        playerLayout = new DefaultPlayerConfig();
        overlayContainer = new FrameLayout(activity);
        contentView.addView(overlayContainer);

        playerManager.setOnPauseListener(new CompletionListener());
        playerManager.setOnPreparedListener(new FirstFrameListener());
        playerManager.setErrorInterceptor(new PlayerErrorListener());
        playerManager.addEventListener(new TouchListener());
        if (FeatureFlags.isTouchModeEnabled()) {
            // Only in touch mode are BannerPlayerConfig's resource overrides registered.
            FunctionRegistry.register(new BannerPlayerConfig());
        }
    }

    @Override
    public void setVideoModel(final IBasicVideoModel model) {
        // A null model or a blank URL is ignored, and the current playback and state are left
        // unchanged.
        if (model == null || StringUtils.isBlank(model.getPlayUrl())) {
            return;
        }
        // Any existing playback is stopped before the views are attached again for the new URL.
        if (playerManager.hasMediaPlayer() || playerManager.isPlaying() || playerManager.isPrepared()) {
            messageHandler.removeCallbacksAndMessages(null);
            playerManager.stop();
        }
        playerManager.attachViews(playerContainer, overlayContainer);
        videoModel = model;
        firstFrameShown = false;
        paused = false;
        messageHandler.removeCallbacksAndMessages(null);

        // Posted, so setup runs after this call returns. A stop, destroy or another setVideoModel
        // before then removes it. Setting reportedRatio to a quarter here arms the quartile
        // reports.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                playerManager.setup(playerLayout, activity);
                playerManager.setUrl(model.getPlayUrl());
                completionReported = false;
                reportedRatio = quarterRatio;
            }
        });
    }

    private int getPositionSeconds() {
        // Integer division turns milliseconds into whole seconds, for example 7900 ms becomes 7.
        // Without a controller the result is 0.
        return playerManager != null ? playerManager.getCurrentPosition() / 1000 : 0;
    }

    private int getDurationSeconds() {
        return playerManager != null ? playerManager.getDuration() / 1000 : 0;
    }

    private void checkProgress() {
        // Reports, then schedules the next check. The chain stops on its own once playback is no
        // longer prepared.
        reportProgressMilestone(getPositionSeconds());
        scheduleProgressCheck();
    }

    // Reports each quartile once as playback passes it; 0 means all quartiles are reported.
    private void reportProgressMilestone(int position) {
        int duration = getDurationSeconds();
        // Nothing is reported while the duration or position is unknown or 0, or after all
        // quartiles are done.
        if ((duration > 0) && (position > 0) && (reportedRatio > 0)) {
            // Example: for a 30 s duration, the quarter fires at position 8 (at least 7.5), the
            // half at 15, and the three-quarter at 23 (at least 22.5). Each check reports at most
            // one step, so a jump past several thresholds reports them on successive checks 500 ms
            // apart.
            if (position >= duration * reportedRatio) {
                if (reportedRatio == quarterRatio) {
                    BannerAdTracker.getInstance().reportFirstQuartile();
                    reportedRatio = halfRatio;
                } else if (reportedRatio == halfRatio) {
                    BannerAdTracker.getInstance().reportMidpoint();
                    reportedRatio = threeQuarterRatio;
                } else if (reportedRatio == threeQuarterRatio) {
                    BannerAdTracker.getInstance().reportThirdQuartile();
                    reportedRatio = 0.0f;
                }
            }
        }
    }

    private void scheduleProgressCheck() {
        // Removing first keeps at most one progress check queued.
        messageHandler.removeMessages(MSG_TYPE_PROGRESS_CHECK);
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_TYPE_PROGRESS_CHECK;
        // When not prepared, no message is sent. Polling resumes only through onFirstFrame or
        // resume.
        if (playerManager != null && playerManager.hasMediaPlayer() && playerManager.isPrepared()) {
            messageHandler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void reset() {
        // Drops the gesture helper for good; touch brightness, volume and key gestures stop after
        // this.
        playerManager.stop();
        if (gestureDetector != null) {
            gestureDetector.cancelKeyEvents();
            gestureDetector = null;
        }
    }

    public int getDuration() {
        // Raw milliseconds, unlike the seconds helpers above.
        return playerManager.getDuration();
    }

    public int getPosition() {
        return playerManager.getCurrentPosition();
    }

    @Override
    public void setAdjustType(AdjustType type) {
        playerManager.setAdjustType(type);
    }

    private void reportPlayError(String webMsg) {
        // Builds a server error with the video URL and a fixed code, and reports it as a VOD error
        // with the banner ad and its position and duration in seconds. It then shows the exit
        // dialog for the same code. videoModel must not be null.
        ServerErrorObject serverError = AdErrorHelper.buildServerErrorObject(null, webMsg, null, videoModel.getPlayUrl(), null, "2010307");
        ErrorReporter.getInstance().reportVodError("IG", null, serverError,
                AdErrorHelper.buildVodErrorObject(BannerAdTracker.getInstance().getBannerAd(), getPosition() / 1000, getDuration() / 1000));
        AdErrorHelper.showExitDialog(activity, ErrorDialogUtils.getErrorMessage("2010307"), "2010307");
    }

    private void reportAdError(String WebMsg) {
        // Errors before the first frame are reported as VIDEO_REQ_TIMEOUT; errors after it are
        // reported as DEFAULT_PLAY_ERROR.
        if (firstFrameShown) {
            BannerAdTracker.getInstance().reportPlayError(AdErrorCode.DEFAULT_PLAY_ERROR, WebMsg);
        } else {
            BannerAdTracker.getInstance().reportPlayError(AdErrorCode.VIDEO_REQ_TIMEOUT, WebMsg);
        }
    }

    private class FirstFrameListener implements PlayerCallback.OnPreparedListener {
        @Override
        public void onFirstFrame() {
            Logger.info(TAG, "onFirstFrame");
            // Marks playback as started for error classification, reports the start once per first
            // frame, and begins the progress poll.
            firstFrameShown = true;
            BannerAdTracker.getInstance().reportStart();
            scheduleProgressCheck();
        }
    }

    // Reports completion once, then replays the ad from the start.
    private class CompletionListener implements PlayerCallback.OnPauseListener {
        @Override
        public void onCompletion(Player player) {
            Logger.info(TAG, "onCompletion");
            if (videoModel != null) {
                // After the first loop, replays do not report completion again. Quartiles also
                // stay silent, because reportedRatio is 0 by then.
                if (!completionReported) {
                    BannerAdTracker.getInstance().reportComplete();
                    completionReported = true;
                }
                // A duration of 0 or less cannot be replayed, so it is treated as a playback error
                // and the exit dialog is shown.
                if (playerManager.getDuration() <= 0) {
                    Logger.error(TAG, "onCompletion get duration <= 0.");
                    String webMsg = activity.getResources().getString(R.string.ott_ad_video_error_player_duration_incorrect);
                    reportAdError(webMsg);
                    reportPlayError(webMsg);
                } else {
                    playerManager.seekTo(0);
                    playerManager.start();
                }
            }
        }
    }

    private class PlayerErrorListener implements PlayerCallback.ErrorInterceptor {
        @Override
        public boolean onError(Player player, int errorCode, String what) {
            // The tracker is notified in every case. The result is true only when a model is
            // loaded and the error dialog path has run.
            boolean handled = false;
            String webMsg = activity.getString(com.cyvenor.tv.sdk.ad.R.string.sdk_ad_video_error_player,
                    String.valueOf(errorCode), String.valueOf(what));
            reportAdError(webMsg);
            if (videoModel != null) {
                reportPlayError(webMsg);
                handled = true;
            }
            return handled;
        }
    }

    private class TouchListener implements PlayerCallback {
        @Override
        public void onEvent(PlayerEvent event, Object... args) {
            switch (event) {
                case EVENT_TYPE_TOUCH_EVENT:
                    GestureAction action = null;
                    // Only a GestureAction in the first argument is acted on; any other touch
                    // payload is ignored.
                    if (args[0] instanceof GestureAction) {
                        action = (GestureAction) args[0];
                    }

                    if (action != null) {
                        switch (action) {
                            case EVENT_LEFT_SCROLL_UP:
                                if (gestureDetector != null) {
                                    gestureDetector.increaseBrightness(activity);
                                }
                                break;
                            case EVENT_LEFT_SCROLL_DOWN:
                                if (gestureDetector != null) {
                                    gestureDetector.decreaseBrightness(activity);
                                }
                                break;
                            case EVENT_RIGHT_SCROLL_UP:
                                if (gestureDetector != null) {
                                    gestureDetector.increaseVolume(activity);
                                }
                                break;
                            case EVENT_RIGHT_SCROLL_DOWN:
                                if (gestureDetector != null) {
                                    gestureDetector.decreaseVolume(activity);
                                }
                                break;
                            case EVENT_SCROLL_LEFT:
                                if (gestureDetector != null) {
                                    gestureDetector.sendLeftKey(activity);
                                }
                                break;
                            case EVENT_SCROLL_RIGHT:
                                if (gestureDetector != null) {
                                    gestureDetector.sendRightKey(activity);
                                }
                                break;
                            // A double click pauses through the playback bar while playing and
                            // starts otherwise. A single click toggles the playback bar.
                            case EVENT_DOUBLE_CLICK:
                                if (playerManager.hasMediaPlayer()) {
                                    playerManager.pauseWithPlaybackBar();
                                } else {
                                    playerManager.start();
                                }
                                break;
                            case EVENT_CLICK:
                                if (!playerManager.isPlaybackBarShowing()) {
                                    playerManager.showPlaybackBar();
                                } else {
                                    playerManager.hidePlaybackBar();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
