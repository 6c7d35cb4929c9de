/*
 * Shows a delayed inline video preview over a focused TitleInPlayView inside ChannelRootView.
 * startPlayer records the anchor and video id and posts startRunnable after 500 ms; the runnable
 * creates or reuses one ChannelPlayerView, sizes it over the anchor's focus-scaled bounds and
 * starts it hidden. When the player reports its start, a one-second fade dims the anchor and
 * reveals the player. stopPlayer, page changes, window visibility and the player's own callbacks
 * move playerState back to paused or idle, and TvSignInManager is told whether a video is playing.
 */
package com.cyvenor.tv.channel.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.views.ChannelRootView;
import com.cyvenor.tv.channel.views.item.ChannelPlayerView;
import com.cyvenor.tv.channel.vod.VideoPlayerListener;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.templateview.item.TitleInPlayView;

/**
 * 播放器控制器
 */
public class PlayerController implements PlayerControl, ChannelRootView.WindowVisibilityListener, VideoPlayerListener {

    private static final String TAG = "ChannelPlayerController";

    /**
     * 延迟启动视频的时长
     */
    private static final long DELAY_START_TIME = 500;

    /**
     * 播放动画的时长
     */
    private static final long ANIMATOR_TIME = 1000;

    /**
     * playerState becomes STATE_PLAYING as soon as startPlayer passes its activity check, before
     * the delayed start runs; STATE_PAUSE means the player view exists but was only paused.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    private int playerState = STATE_IDLE;

    @NonNull
    private ChannelRootView rootView;
    @NonNull
    private Handler handler;
    @NonNull
    private Rect boundsRect;


    /**
     * Created once by startRunnable and reused for later anchors; null before the first delayed
     * start and after release.
     */
    private ChannelPlayerView playerView;

    private ValueAnimator animator;

    /**
     * 当前拉伸放大后的大小信息
     */
    private AdjustType sizeParams;

    /**
     * 当前需要播放投放视频的titlePlayer
     */
    private TitleInPlayView anchorView;

    /**
     * 当前需要播放投放视频的的视频id
     */
    private String videoId;

    // ------------------------------------------------------------
    // Init logic.
    // ------------------------------------------------------------

    public PlayerController(ChannelRootView rootView) {
        this.rootView = rootView;
        handler = new Handler();
        boundsRect = new Rect();
        rootView.addListener(this);
        initAnimator();
    }

    private void initAnimator() {
        // The animated value drops from 1.0 to 0.4 over one second; it drives the anchor's
        // background alpha and, once the player is revealed, the player's mask.
        animator = ValueAnimator.ofFloat(1.0f, 0.4f).setDuration(ANIMATOR_TIME);
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancelling, as stopPlayer does, snaps the anchor background back to full opacity so
            // no half-faded item is left.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (anchorView != null) {
                    anchorView.setBackgroundAlpha(1.0f);
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (anchorView == null || playerView == null) {
                    return;
                }

                float alphaValue = (float) animation.getAnimatedValue();
                anchorView.setBackgroundAlpha(alphaValue);
                // The value is 1.0 - 0.6 × fraction, so at fraction 0.5 it is 0.7 and the mask
                // alpha is (0.7 - 0.4) × 2 = 0.6, falling to 0 at the end.
                if (playerView.getVisibility() != View.VISIBLE
                        && animation.getAnimatedFraction() > 0.5) {
                    playerView.setVisibility(View.VISIBLE);
                    anchorView.setContentVisible(false);
                }
                if (playerView.getVisibility() == View.VISIBLE) {
                    playerView.setMaskAlpha((alphaValue - 0.4f) * 2);
                }
            }
        });
    }

    private void updatePlayerLayout() {
        if (anchorView == null || playerView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int bgWidth = anchorView.getImageWidth();
        int bgHeight = anchorView.getImageHeight();
        float focusScale = anchorView.getFocusScale();
        int viewWidth = anchorView.getStrokeAreaWidth();
        int viewHeight = anchorView.getStrokeAreaHeight();
        // The rect must be empty first because offsetDescendantRectToMyCoords adds the anchor's
        // offset to it; starting from zero yields the anchor's top-left corner in root
        // coordinates.
        boundsRect.setEmpty();
        rootView.offsetDescendantRectToMyCoords(anchorView, boundsRect);
        // Moves the corner out by half the growth of the focus-scaled image: bgWidth 300 with
        // focusScale 1.1 shifts left by 300 × 0.1 / 2 = 15 px, truncated to int.
        boundsRect.left -= bgWidth * (focusScale - 1) / 2;
        boundsRect.top -= bgHeight * (focusScale - 1) / 2;

        layoutParams.leftMargin = boundsRect.left;
        layoutParams.topMargin = boundsRect.top;
        // Size is the stroke area scaled by focus, e.g. 320 × 1.1 = 352 px wide, matching the
        // item's scaled size.
        layoutParams.width = (int) (viewWidth * focusScale);
        layoutParams.height = (int) (viewHeight * focusScale);

        playerView.setLayoutParams(layoutParams);
        sizeParams = new AdjustType(4, layoutParams.width, layoutParams.height);
    }

    // ------------------------------------------------------------
    // Interface: PlayerControl
    // ------------------------------------------------------------

    @Override
    public void startPlayer(TitleInPlayView anchor, String vid) {
        // Nothing starts unless the root view's context is the activity BaseActivity reports as
        // current.
        if (BaseActivity.getCurrentActivity() != rootView.getContext()) {
            Logger.e(TAG, "startPlayer but has other activity in top !");
            return;
        }
        Logger.i(TAG, "startPlayer !mPlayerState:" + playerState);
        playerState = STATE_PLAYING;
        // Dropping any pending start means rapid focus moves only play the last requested video,
        // 500 ms after its request.
        handler.removeCallbacks(startRunnable);
        anchorView = anchor;
        videoId = vid;
        if (anchorView == null || StringUtils.isStringEmpty(videoId)) {
            return;
        }
        anchorView.startIndicatorAnimation();
        handler.postDelayed(startRunnable, DELAY_START_TIME);
    }

    @Override
    public void stopPlayer(boolean release) {
        if (playerState == STATE_IDLE) {
            Logger.d(TAG, "stopPlayer but mPlayerState is STATE_IDLE !");
            return;
        }
        handler.removeCallbacks(startRunnable);
        animator.cancel();
        if (anchorView != null) {
            anchorView.setBackgroundAlpha(1.0f);
            anchorView.setContentVisible(true);
            anchorView.releaseIndicator();
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            // release stops the player, pausing first only if it was playing, and returns to idle;
            // otherwise the player is only paused and kept in STATE_PAUSE.
            if (release) {
                if (playerState == STATE_PLAYING) {
                    playerView.pausePlayback();
                }
                playerView.stopPlayback();
                playerState = STATE_IDLE;
                Logger.i(TAG, "stopPlayer ! ---->real release !");
            } else {
                playerView.pausePlayback();
                playerState = STATE_PAUSE;
                Logger.i(TAG, "stopPlayer ! ---->just pause !");
            }
        } else {
            playerState = STATE_IDLE;
        }
        TvSignInManager.INSTANCE.setVideoPlaying(false);
    }

    public void onPageSelected(int pageIndex, int curPageIndex) {
        // Leaving a page with an active player stops it outright and hides it; selecting the same
        // index does nothing.
        if (playerState != STATE_IDLE && pageIndex != curPageIndex && playerView != null) {
            Logger.i(TAG, "onPageSelected ,release VideoView! from :" + pageIndex + ",to:" + curPageIndex);
            playerView.stopPlayback();
            playerView.setVisibility(View.GONE);
            playerState = STATE_IDLE;
        }
    }

    // ------------------------------------------------------------
    // Interface: VideoPlayerListener
    // ------------------------------------------------------------

    @Override
    public void onPlayStart() {
        // The fade, which also reveals the still-invisible player, runs only if the anchor still
        // has focus or hover when playback begins; otherwise the player stays hidden.
        if (playerView != null && anchorView != null && (anchorView.isFocused() || anchorView.isHovered())) {
            animator.start();
        }
    }

    @Override
    public void onPlayEnd() {
        stopPlayer(false);
    }

    @Override
    public boolean onVideoUrl(String videoUrl) {
        // A reported video URL pauses the player the same way as onPlayEnd, then returns false.
        stopPlayer(false);
        return false;
    }


    // ------------------------------------------------------------
    // Lifecycle callback.
    // ------------------------------------------------------------

    @Override
    public void onVisibilityChanged(int visibility) {
        // Hiding the window fully releases the player; showing it again restarts only when focus
        // is still on the stored anchor, with the stored videoId.
        if (visibility != View.VISIBLE) {
            Logger.d(TAG, "change to invisible !");
            stopPlayer(true);
        } else {
            View view = rootView.findFocus();
            if (view == anchorView) {
                Logger.d(TAG, "change to visible and focus in mAnchorView !");
                startPlayer((TitleInPlayView) view, videoId);
            }
        }
    }


    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (anchorView != null && !StringUtils.isStringEmpty(videoId)) {
                if (playerView == null) {
                    playerView = new ChannelPlayerView(rootView.getContext());
                    playerView.setFocusable(false);
                    playerView.setVideoPlayerListener(PlayerController.this);
                }
                if (playerView != null) {
                    playerView.stopPlayback();
                }
                updatePlayerLayout();
                // INVISIBLE keeps the view hidden until the fade passes halfway in
                // onAnimationUpdate.
                playerView.setVisibility(View.INVISIBLE);
                if (rootView.indexOfChild(playerView) < 0) {
                    rootView.addView(playerView);
                }

                playerView.bringToFront();
                playerView.startPlayback(videoId, sizeParams);
                Logger.i(TAG, "real start! loadVideoInfo :" + videoId);
                TvSignInManager.INSTANCE.setVideoPlaying(true);
            }

        }
    };

    // ------------------------------------------------------------
    // Public methods.
    // ------------------------------------------------------------

    public void release() {
        // Clears every pending runnable and message, stops and drops the player view, unregisters
        // from the root view and forgets anchor and id.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (playerView != null) {
            playerView.stopPlayback();
            playerState = STATE_IDLE;
            playerView = null;
        }
        rootView.removeListener(this);
        videoId = null;
        if (anchorView != null) {
            anchorView.releaseIndicator();
            anchorView = null;
        }
    }

    public View getActiveView() {
        // Returns the player only while it is VISIBLE, so null during the hidden loading phase and
        // after a stop.
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            return playerView;
        }
        return null;
    }

}
