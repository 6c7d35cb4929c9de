/*
 * Drives a full-screen poster-and-video background behind a channel page, collapsing the
 * surrounding layout while a clip plays. setVideos builds a PosterCache for the selected page and
 * loads its posters. startPlayer shows a poster and, after a one-second delay, starts playback.
 * The player's onPlayStart callback then slides the top bar and pager apart. stopPlayer, exit and
 * onPageSelected undo this in reverse, and onPageSelected keeps the previous page's cache while
 * the user stays within one page of it.
 */
package com.cyvenor.tv.channel.controller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.views.ChannelRootView;
import com.cyvenor.tv.channel.views.HomeNavigateTabView;
import com.cyvenor.tv.channel.views.item.ImmersiveWrapperView;
import com.cyvenor.tv.channel.vod.PlayerVideoView;
import com.cyvenor.tv.channel.vod.VideoPlayerListener;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ImmersivePlayerController implements VideoListView, ChannelRootView.WindowVisibilityListener, VideoPlayerListener {
    /**
     * playerState is STATE_PLAYING as soon as startPlayer accepts a position, even for poster-only
     * positions and before the delayed start runs; stopPlayer does nothing while it is STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final String TAG = "ImmersivePlayerController";

    @NonNull
    private Handler handler;
    @NonNull
    private ChannelRootView rootView;
    private ItemLifecycle pagerCallback;

    private PlayerVideoView playerView;
    private ImmersiveWrapperView wrapperView;

    private int playerState = STATE_IDLE;
    private int selectedPosition = -1;
    /**
     * True while the layout is in its normal, uncollapsed form; the animator update listener reads
     * it on every frame to choose the direction of the slide and fade.
     */
    private boolean expanded = true;
    /**
     * Makes showBackground call requestLayout once per wrapper; release resets it.
     */
    private boolean layoutRequested;

    private AdjustType displaySize;

    /**
     * currentCache belongs to the selected page, and lastCache holds the previously selected
     * page's cache so returning to it can reuse the models and posters.
     */
    private PosterCache currentCache;
    private PosterCache lastCache;

    /**
     * Set by exit and cleared on the next start or load; together with isResumeEnter it makes
     * setVideos reuse the cache instead of rebuilding it.
     */
    private boolean hasExited;

    private String currentVideoId;
    /**
     * pendingModel is the model whose clip is scheduled or playing; hiddenModel remembers it while
     * the window is hidden so playback can resume when it becomes visible.
     */
    private ChannelVideoModel pendingModel;
    private ChannelVideoModel hiddenModel;

    private ValueAnimator expandAnimator;

    //startPlay
    private Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            //get VideoInfo to start play
            if (StringUtils.isStringEmpty(currentVideoId) || wrapperView == null
                    || playerView == null) {
                return;
            }
            playerView.pausePlayback();
            // The view stays invisible here; onPlayStart later makes the wrapper show the video
            // view.
            playerView.setVisibility(View.INVISIBLE);
            playerView.startPlayback(currentVideoId, displaySize);
            Logger.i(TAG, "real start! loadVideoInfo :" + currentVideoId);
            TvSignInManager.INSTANCE.setVideoPlaying(true);
        }
    };

    public ImmersivePlayerController(@NonNull ChannelRootView rootView) {
        this.rootView = rootView;
        handler = new Handler();
        this.rootView.addListener(this);
        initExpandAnimator();
    }

    /**
     * The animator value runs from 0 to expandHeight over 500 ms. The listeners turn it into an
     * offset y: the top bar moves up by y while the pager and the wrapper's fade layer move down
     * by y.
     */
    private void initExpandAnimator() {
        final int expandHeight = ViewHelper.getScaledDimensionPx(rootView.getContext(), R.dimen.channel_immersive_player_expand_y);
        final View topBar = rootView.findViewById(R.id.top_barview);
        final View topStatus = rootView.findViewById(R.id.channel_home_top_status_area);
        final View pager = rootView.findViewById(R.id.channel_home_view_pager);
        final HomeNavigateTabView tabView = (HomeNavigateTabView) rootView.findViewById(R.id.channel_navigate_view_id);
        final View leftIndicator = rootView.findViewById(R.id.tab_left_indicator);
        final View rightIndicator = rootView.findViewById(R.id.tab_right_indicator);
        expandAnimator = ValueAnimator.ofInt(0, expandHeight);
        expandAnimator.setDuration(500);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                if (expanded) {
                    // When expanding back, the offset is reversed. For example, with expandHeight
                    // 200 and an animated value of 50, y becomes 150 and keeps shrinking toward 0.
                    y = expandHeight - y;
                }
                topBar.setTranslationY(-y);
                wrapperView.setFadeTranslationY(y);
                pager.setTranslationY(y);
                float alpha;
                // Expanding fades the unselected tabs and indicators from 0 to 1. Collapsing fades
                // them from 1.0 down to 0.2, so at fraction 0.5 alpha is 0.2 + 0.8 * 0.5 = 0.6.
                if (expanded) {
                    alpha = animation.getAnimatedFraction();
                } else {
                    alpha = 0.2f + 0.8f * (1 - animation.getAnimatedFraction());
                }
                tabView.setUnselectedAlpha(alpha);
                leftIndicator.setAlpha(alpha);
                rightIndicator.setAlpha(alpha);
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (expanded) {
                    topStatus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end values are set explicitly so the final frame always lands exactly on 0.2
                // or 1.
                if (!expanded) {
                    topStatus.setVisibility(View.INVISIBLE);
                    tabView.setUnselectedAlpha(0.2f);
                    leftIndicator.setAlpha(0.2f);
                    rightIndicator.setAlpha(0.2f);
                } else {
                    tabView.onDetach();
                    leftIndicator.setAlpha(1f);
                    rightIndicator.setAlpha(1f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Hiding the window releases the player. Showing it again replays the remembered model at its
     * current index in the cache, through the last holder passed to startPlayer.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility != View.VISIBLE) {
            Logger.d(TAG, "change to invisible !");
            // Only the first hidden model is kept: stopPlayer below clears pendingModel, so a
            // repeated invisible event would otherwise overwrite it with null.
            if (hiddenModel == null) {
                hiddenModel = pendingModel;
            }
            stopPlayer(true);
        } else if (hiddenModel != null && currentCache != null) {
            // If the model is no longer in the cache, indexOf gives -1 and startPlayer returns
            // without playing.
            int position = currentCache.getModels().indexOf(hiddenModel);
            Logger.d(TAG, "change to visible and auto play !");
            startPlayer(pagerCallback, position);
            hiddenModel = null;
        }
    }

    /**
     * Ignored when another activity is on top, when no cache exists, or when the position is
     * outside the model list. Positions below preloadCount only show the shared poster. Other
     * positions cancel any scheduled start and schedule a new one, so quickly moving the selection
     * starts only the last position.
     */
    @Override
    public void startPlayer(ItemLifecycle holder, int position) {
        //interrupt when has other activity
        if (BaseActivity.getCurrentActivity() != rootView.getContext()) {
            Logger.e(TAG, "startPlayer but has other activity in top !");
            return;
        }
        if (currentCache == null) {
            return;
        }
        ChannelVideoModel model = currentCache.getModel(position);
        if (model == null) {
            return;
        }
        //reset
        hasExited = false;
        //build wrapper only once
        ensureWrapperView();
        // The wrapper is made visible before the poster is bound, so a cached bitmap appears at
        // once.
        wrapperView.setVisibility(View.VISIBLE);

        //set background
        showPoster(position);
        pagerCallback = holder;
        //just show big background
        if (position < PosterCache.preloadCount) {
            // No video id is recorded here, so a pending start for an earlier position is
            // cancelled but nothing new is scheduled.
            playerState = STATE_PLAYING;
            handler.removeCallbacks(startPlayRunnable);
            Logger.i(TAG, "just need show video big background! position :" + position);
        } else {//request play
            Logger.i(TAG, "startPlayer !mPlayerState:" + playerState);
            playerState = STATE_PLAYING;
            handler.removeCallbacks(startPlayRunnable);
            currentVideoId = model.getAutoPlayVideoId();
            pendingModel = model;
            // When the id is not meaningful, the state is still STATE_PLAYING but no runnable is
            // posted.
            if (ChannelDataUtils.isMeaningful(currentVideoId)) {
                handler.postDelayed(startPlayRunnable, 1000);
            }
        }

    }

    /**
     * release true returns the state to STATE_IDLE, while false leaves STATE_PAUSE. A paused
     * controller is therefore not idle, and a later stopPlayer(true) still runs but skips
     * stopPlayback.
     */
    @Override
    public void stopPlayer(boolean release) {
        if (playerState == STATE_IDLE) {
            Logger.d(TAG, "stopPlayer but mPlayerState is STATE_IDLE !");
            return;
        }
        handler.removeCallbacks(startPlayRunnable);
        if (wrapperView != null) {
            wrapperView.hideVideoView();
        }
        Logger.i(TAG, "mIsRevertExpand:" + expanded + ",mPlayerState:" + playerState);
        // The layout is expanded back only if onPlayStart had collapsed it and a play was in
        // progress; the holder is told with onDetach.
        if (!expanded && playerState == STATE_PLAYING) {
            expanded = true;
            expandAnimator.start();
            if (pagerCallback != null) {
                pagerCallback.onDetach();
            }
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            if (release) {//release
                if (playerState == STATE_PLAYING) {
                    playerView.stopPlayback();
                }
                playerView.pausePlayback();
                playerState = STATE_IDLE;
                Logger.i(TAG, "stopPlayer ! ---->real release !");
            } else {//just pause
                playerView.stopPlayback();
                playerState = STATE_PAUSE;
                Logger.i(TAG, "stopPlayer ! ---->just pause !");
            }
        } else {
            // Without a player view there is nothing to pause, so the state simply drops to idle.
            playerState = STATE_IDLE;
        }
        // Clearing these makes an already-posted startPlayRunnable return early. It also means
        // onVisibilityChanged must copy pendingModel before calling this.
        pendingModel = null;
        currentVideoId = null;
        TvSignInManager.INSTANCE.setVideoPlaying(false);
    }

    /**
     * Three outcomes are possible: return at once when a held previous-page cache belongs to
     * another page; rebind the poster at preloadCount on a resume after exit; or rebuild the cache
     * when the list holds models the current cache lacks.
     */
    @Override
    public void setVideos(List<ChannelVideoModel> videos, boolean isResumeEnter) {
        if (lastCache != null && lastCache.position != selectedPosition) {
            Logger.w(TAG, "error enter!isResumeEnter:" + isResumeEnter + ",mHasExit:" + hasExited);
            return;
        }
        Logger.i(TAG, "enter!isResumeEnter:" + isResumeEnter + ",mHasExit:" + hasExited);
        // Coming back after exit reuses the existing cache and shows the poster at
        // preloadCount without reloading.
        if (isResumeEnter && hasExited) {
            //bind bg immediately
            hasExited = false;
            currentCache.requestBitmap(PosterCache.preloadCount, new PosterListener() {
                @Override
                public void onBitmapReady(int index, Bitmap bitmap) {
                    showBackground(bitmap);
                }
            });
            return;
        }
        // The rebuild check uses containsAll, so a list that is a subset of the cached models,
        // including the cache's own list, is treated as unchanged.
        if (videos != null && (currentCache == null || !currentCache.getModels().containsAll(videos))) {
            //create cache when enter for the first time
            hasExited = false;
            ensureWrapperView();
            // The cache is tagged with selectedPosition, which onPageSelected later compares with
            // page indices.
            currentCache = new PosterCache(selectedPosition);
            currentCache.setModels(videos);
            currentCache.requestBitmap(PosterCache.preloadCount, new PosterListener() {
                @Override
                public void onBitmapReady(int index, Bitmap bitmap) {
                    showBackground(bitmap);
                }
            });
            //load bgs in future
            currentCache.loadImages(rootView);
        } else {
            Logger.i(TAG, "enter but data not change!just return!");
        }
    }

    /**
     * Only the pending poster request is cancelled; loaded bitmaps stay in the cache, so a resume
     * through setVideos can rebind them.
     */
    @Override
    public void exit() {
        Logger.i(TAG, "exit!");
        hasExited = true;
        if (currentCache != null) {
            currentCache.cancelRequest();
        }
        if (wrapperView != null) {
            wrapperView.setVisibility(View.GONE);
            wrapperView.clearBitmaps();
        }
    }

    /**
     * Called by the player once video starts. The holder is attached and the layout collapses, and
     * stopPlayer reverses both steps.
     */
    @Override
    public void onPlayStart() {
        if (wrapperView != null) {
            wrapperView.showVideoView();
        }
        if (pagerCallback != null) {
            pagerCallback.onAttach();
        }
        expanded = false;
        expandAnimator.start();
    }

    @Override
    public void onPlayEnd() {
        stopPlayer(false);
    }

    /**
     * Any reported URL stops the current clip as a pause rather than a release, and false is
     * returned.
     */
    @Override
    public boolean onVideoUrl(String url) {
        stopPlayer(false);
        return false;
    }

    /**
     * Creates the wrapper and player once. Adding it at child index 0 draws it first, behind the
     * page content, and the player view stays unfocusable so key focus stays on the page.
     */
    private void ensureWrapperView() {
        if (wrapperView == null) {
            wrapperView = new ImmersiveWrapperView(rootView.getContext());
            wrapperView.setVisibility(View.INVISIBLE);
            playerView = wrapperView.getPlayerVideoView();
            playerView.setFocusable(false);
            playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The size comes from the root's measured dimensions when the wrapper is first built
            // and is reused for every later playback.
            displaySize = new AdjustType(4, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
            playerView.setVideoPlayerListener(this);
            if (rootView.indexOfChild(wrapperView) < 0) {
                rootView.addView(wrapperView, 0);
            }
        }
    }

    /**
     * Called when the selected channel page changes.
     *
     * @param oldPosition previously selected page
     * @param newPosition newly selected page
     */
    public void onPageSelected(int oldPosition, int newPosition) {
        // Order matters here: betterCache is captured before lastCache may be reset or replaced.
        // The old current cache becomes lastCache before a matching cache is restored, and a
        // restored cache goes through setVideos' resume path because exit has just set hasExited.
        selectedPosition = newPosition;
        //oldCache could be better
        boolean isOldCacheBetter = lastCache != null
                && selectedPosition == lastCache.getPosition() && selectedPosition >= 0;
        //currentCache will be release
        boolean isCurrentCacheBad = currentCache != null
                && currentCache.getPosition() == oldPosition && oldPosition >= 0;

        PosterCache betterCache = lastCache;
        // A cache more than one page away from the new page is released, and its holder reference
        // is dropped with it.
        if (lastCache != null && Math.abs(newPosition - lastCache.getPosition()) > 1) {
            //useless cache!
            lastCache.reset();
            pagerCallback = null;
            lastCache = null;
        }
        if (isCurrentCacheBad) {
            lastCache = currentCache;
            if (lastCache != null) {
                lastCache.cancelRequest();
            }
            currentCache = null;
            //clear views
            exit();
        }
        // Returning to the cached page reuses its models; exit above set hasExited, so
        // setVideos takes the resume path and shows the poster immediately.
        if (isOldCacheBetter) {
            currentCache = betterCache;
            setVideos(currentCache.getModels(), true);
        }
        // Any running or paused playback is torn down when the page really changes, without the
        // layout expansion that stopPlayer would do.
        if (playerState != STATE_IDLE && oldPosition != newPosition && playerView != null) {
            Logger.i(TAG, "onPageSelected ," + "release VideoView! from :" + oldPosition + ",to:" + newPosition);
            handler.removeCallbacks(startPlayRunnable);
            playerView.pausePlayback();
            playerView.setVisibility(View.GONE);
            playerState = STATE_IDLE;
        }
    }

    /**
     * Removes every pending callback, including a scheduled start, and detaches from the root's
     * visibility events; after this, startPlayer can rebuild the views through ensureWrapperView.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (playerView != null) {
            playerView.pausePlayback();
            playerState = STATE_IDLE;
            playerView = null;
        }
        rootView.removeListener(this);
        wrapperView = null;
        currentVideoId = null;
        layoutRequested = false;
    }

    private void showPoster(int position) {
        if (currentCache == null || wrapperView == null || position < 0) {
            return;
        }
        // getPosterBitmap maps positions below preloadCount to preloadCount, so positions 0 and 1
        // both show the poster at index 2.
        Bitmap bgBitmap = currentCache.getPosterBitmap(position);
        Logger.i(TAG, "onPosterSelected!position:" + position + ",bgBitmap:" + bgBitmap);
        if (bgBitmap != null) {
            showBackground(bgBitmap);
        } else {
            currentCache.requestBitmap(position, new PosterListener() {
                @Override
                public void onBitmapReady(int index, Bitmap bitmap) {
                    showBackground(bitmap);
                }
            });
        }
    }

    private void showBackground(Bitmap bitmap) {
        if (wrapperView != null) {
            wrapperView.setBackgroundBitmap(bitmap);
            wrapperView.setVisibility(View.VISIBLE);
            // A layout is requested only on the first bitmap after the wrapper is built or after
            // release.
            if (!layoutRequested) {
                layoutRequested = true;
                wrapperView.requestLayout();
            }
        }
    }

    /**
     * Holds one page's models and poster bitmaps, indexed by model position; only indices from
     * preloadCount upward are loaded. It delivers at most one pending poster to a single listener,
     * and a new request replaces the previous listener.
     */
    private static class PosterCache {
        static int preloadCount = 2;//positions below this index share the poster at this index
        /**
         * After reset, late image callbacks are dropped instead of filling cleared arrays.
         */
        private boolean released;
        private int pendingIndex = -1;
        private PosterListener callback;
        @NonNull
        private List<ChannelVideoModel> models = new ArrayList<>();
        @NonNull
        private SparseArray<Bitmap> bitmaps = new SparseArray<>();
        @NonNull
        private SparseBooleanArray loadedFlags = new SparseBooleanArray();
        private int position;

        PosterCache(int pos) {
            this.position = pos;
        }

        void requestBitmap(int index, PosterListener listener) {
            // The listener is notified when the image at the clamped index arrives. An immediate
            // reply happens only if the unclamped index is already loaded, and indices below
            // preloadCount are never marked loaded, so they always wait for index preloadCount.
            pendingIndex = Math.max(preloadCount, index);
            callback = listener;
            if (loadedFlags.get(index) && callback != null) {
                callback.onBitmapReady(index, bitmaps.get(index));
            }
        }

        void cancelRequest() {
            pendingIndex = -1;
            callback = null;
        }

        int getPosition() {
            return position;
        }

        @NonNull
        List<ChannelVideoModel> getModels() {
            return models;
        }

        ChannelVideoModel getModel(int index) {
            // Returns null for out-of-range indices, which startPlayer treats as nothing to play.
            return (index < 0 || index >= models.size()) ? null : models.get(index);
        }

        /**
         * Copies the list into the cache's own list, so later changes to the caller's list are not
         * seen.
         */
        void setModels(@NonNull List<ChannelVideoModel> list) {
            models.clear();
            models.addAll(list);
        }

        /**
         * Returns null both before a poster loads and when it loaded without a bitmap.
         */
        Bitmap getPosterBitmap(int position) {
            position = Math.max(position, preloadCount);
            return bitmaps.get(position);
        }

        void loadImages(@NonNull View parent) {
            int len = models.size();
            for (int i = preloadCount; i < len; i++) {
                ChannelVideoModel model = models.get(i);
                // The flags start false so onImageLoaded accepts exactly the first result for each
                // index.
                loadedFlags.put(i, false);
                String url = model.getOttImgUrl1();
                // A model with no image URL counts as loaded at once with a null bitmap,
                // synchronously inside this loop.
                if (StringUtils.isStringEmpty(url)) {
                    onImageLoaded(null, i);
                } else {
                    final int finalIndex = i;
                    ViewHelper.loadDrawableWithExpectSize(parent.getContext(), url
                            , parent.getWidth(), parent.getHeight(), new ValueCallback<Drawable>() {
                                @Override
                                public void onValue(Drawable drawable) {
                                    onImageLoaded(drawable, finalIndex);
                                }
                            });
                }
            }
        }

        private void onImageLoaded(Drawable drawable, int finalIndex) {
            // Duplicate or late results for an already-loaded index are ignored.
            if (released || loadedFlags.get(finalIndex)) {
                return;
            }
            loadedFlags.put(finalIndex, true);
            // Only bitmap drawables yield a poster; any other drawable, or null, is stored as a
            // null bitmap.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                Logger.i(TAG, "onBitmapLoaded !bitmap:" + bmp + ",finalIndex:" + finalIndex);
                bitmaps.put(finalIndex, bmp);
            } else {
                bitmaps.put(finalIndex, null);
            }
            // Only the index currently awaited by requestBitmap reaches the listener; other
            // indices are just stored.
            if (finalIndex == pendingIndex && callback != null) {
                callback.onBitmapReady(pendingIndex, bitmaps.get(pendingIndex));
            }
        }

        void reset() {
            cancelRequest();
            released = true;
            // A position of -1 never matches a selected page, because onPageSelected requires
            // positions of 0 or more.
            position = -1;
            bitmaps.clear();
            loadedFlags.clear();
        }
    }

    /**
     * Receives the poster index and its bitmap, which may be null when the image had no bitmap.
     */
    public interface PosterListener {
        void onBitmapReady(int position, Bitmap bitmap);
    }
}
