/*
 * Plays on-demand video inside a page window that can be full, small or little, and wires the base
 * player to overlay, tip, ad and pay UI. setVideoModel opens a video through openVod. Video info
 * then arrives in onVideoInfoUpdate and onVideoInfoLoaded, and the auth result in onAuthResult.
 * From there either a front ad starts or startPlayVideo posts AuthStartRunnable, which configures
 * loftPlayer and calls openPlayer with the PlayerInfo from createPlayerInfo. Window changes come
 * back through RectListener; supportsResume() (the full-window test) gates keys, gestures, voice
 * results and whether the report code is "I" or "IX". Pay and login observers set paySucceeded and
 * pendingPlay, which onResume and onPayFinished use to reopen the video.
 */
package com.cyvenor.tv.vod.player.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.DeviceStatus;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.coreplay.DrmReportEvent;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.voice.listener.IVodPlayPageVoiceListener;
import com.cyvenor.tv.sdk.voice.manager.VoiceServiceManager;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoLikeListModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.auth.AAAAuthDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.base.BaseVodPlayer;
import com.cyvenor.tv.vod.player.base.P2pPlayerConfig;
import com.cyvenor.tv.vod.player.base.PlayerTipController;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.event.EmptyPlayerListener;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.player.controllers.callback.AdStartInfo;
import com.cyvenor.tv.vod.player.controllers.callback.ContinuePlayController;
import com.cyvenor.tv.vod.player.controllers.callback.SwitchListener;
import com.cyvenor.tv.vod.player.overlay.DefaultMenuConfig;
import com.cyvenor.tv.vod.player.overlay.TouchPlayerConfig;
import com.cyvenor.tv.vod.player.overlay.throwscreen.ThrowScreenControllerView;
import com.cyvenor.tv.vod.player.setting.callback.PlayerSettingListener;
import com.cyvenor.tv.vod.util.SmallWindowChecker;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * As the voice listener it receives play, pause, seek and episode commands; it is registered only
 * when applyRect handles a full-window change, and unregistered when leaving full or on destroy.
 */
public class DynamicPlayer extends BaseVodPlayer implements IVodPlayPageVoiceListener {

    private static final String TAG = "MgtvDynamicPlayer";

    /**
     * Created in initPlayerView and added as the bottom child of the root. setVideoModel empties
     * it for each new video, and it is handed to startFrontAd as the ad host.
     */
    private ViewGroup adContainer;
    /**
     * Holds the overlay controller's views; addVideoViews adds it last, so it draws above the tip
     * and ad containers.
     */
    private ViewGroup controlContainer;
    private ViewGroup tipContainer;
    /**
     * Built in initPlayerView; dispatchKeyEvent, onPlayerSwitch and onPlayerEvent call it without
     * a null check, so initPlayerView must run before those.
     */
    private DynamicOverlayController controller;
    /**
     * Shows continue-play, buffer and speed tips inside overlayContainer; setVideoModel releases
     * it before each open.
     */
    private PlayerTipController tipController;
    /**
     * 当前上报用的页面标识
     */
    private String streamTypeCode;
    /**
     * Start of the current stay; the difference to now is reported in onStop, reportStay and
     * window switches.
     */
    private long lastStayStartTime;
    /**
     * onFullRect, onRectReset, resetCoupon, onPayFinished, onVideoInfoUpdate and onVipEntry call
     * it without a null check, so setPageCallback must come before those paths run.
     */
    private PlayerUiListener pageCallback;
    /**
     * Clip image, or the playlist image when the clip image is empty; shown as the overlay
     * background when playback is held back in a small window and after releaseAll.
     */
    private String coverImageUrl;
    /**
     * Starts false, so the first unregisterVoiceListener call reaches VoiceServiceManager even if
     * registerVoice never ran; registerVoice resets it.
     */
    private boolean voiceUnregistered;
    /**
     * Current playback speed; setPlaySpeed skips a call with an equal value, and a player switch
     * event resets it to 1.
     */
    private float playSpeed = 1;
    /**
     * Read from VodPlayerData in setVideoModel; when true the window is switched to full right
     * after openVod, and setVideoModel shows loading even if small-window playback is disabled.
     */
    private boolean isFullPlay = false;
    /**
     * Registered only through jumpToLogin. It is removed after its first update, on every onResume
     * and in onDestroy, so each login attempt gets at most one callback.
     */
    private BaseObserver<UserInfo> userPayObserver;
    /**
     * Must be set through setOverlayContainer before initPlayerView, which passes it to the tip
     * controller.
     */
    private ViewGroup overlayContainer;
    /**
     * Runs the auth start, the delayed like-list report, voice play and pause, and activity finish
     * on the main looper; onDestroy drops everything still queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reused instance, so the last reported index range survives between scheduleLikeList
     * calls.
     */
    private LikeListRunnable likeListRunnable = new LikeListRunnable();
    /**
     * One reused instance; startPlayVideo removes any queued run before posting again, so only the
     * latest auth model is started.
     */
    private AuthStartRunnable authStartRunnable = new AuthStartRunnable();
    /**
     * The tip overlay is shown only while the player root holds focus.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            controller.updateTipVisibility(hasFocus);
        }
    };
    /**
     * Called by PlayerWindowController after its rect changes; each callback sizes the root first,
     * then lays out overlay, ads and player in applyRect.
     */
    private RectListener rectListener = new RectListener() {
        @Override
        public void onFullRect(@NonNull Rect rect) {
            applyLayoutParams(rect, true);
            if (getRootView() != null) {
                getRootView().setFocusable(true);
            }
            applyRect(rect, true);
            // Full window: the page saves its focus, restored again in onRectReset.
            pageCallback.onFullRect();

            if (SmallWindowChecker.isSmallWindowDisabled() && getRootView() != null) {
                getRootView().setVisibility(View.VISIBLE);
            }
            if (SmallWindowChecker.isSmallWindowDisabled() && videoInfoModel != null) {
                if (controller != null) {
                    controller.updateVideoInfo(videoInfoModel);//update title
                    controller.clearBackgroundImage();
                }
                onPlayerSwitch();
                onVideoInfoLoaded();
            }
        }

        @Override
        public void onSmallRect(@NonNull Rect rect, boolean fromFull) {
            // The small window stays focusable. With small-window playback disabled, leaving full
            // stops everything through releaseAll and leaves the cover image; a small-to-small
            // change keeps state.
            applyLayoutParams(rect, false);
            if (getRootView() != null) {
                getRootView().setFocusable(true);
            }
            applyRect(rect, false);
            pageCallback.onViewRectChanged(rect);
            if (SmallWindowChecker.isSmallWindowDisabled()) {
                if (getRootView() != null) {
                    getRootView().setVisibility(View.VISIBLE);
                }
                if (fromFull) {
                    releaseAll();
                }
            }
        }

        @Override
        public void onLittleRect(@NonNull Rect rect, boolean fromFull) {
            // The little window cannot take focus; with small-window playback disabled it is also
            // hidden, and coming from full releases playback as in onSmallRect.
            applyLayoutParams(rect, false);
            if (getRootView() != null) {
                getRootView().setFocusable(false);
            }
            applyRect(rect, false);
            if (SmallWindowChecker.isSmallWindowDisabled()) {
                if (getRootView() != null) {
                    getRootView().setVisibility(View.INVISIBLE);
                }
                if (fromFull) {
                    releaseAll();
                }
            }
        }

        @Override
        public void onRectReset() {
            pageCallback.onRectReset();
        }
    };
    /**
     * Used by the continue-play tip to jump the player to the offered position.
     */
    private ContinuePlayController continuePlayController = new ContinuePlayController() {
        @Override
        public void onSeek(int pos) {
            seekVideo(pos);
        }
    };
    /**
     * Created on the first cast request and reused for later ones.
     */
    private ThrowScreenControllerView.DeviceSelectListener throwScreenListener;
    /**
     * Owns the current and previous rects; supportsResume() and getClipRect() read it, and its
     * rect changes call back into rectListener.
     */
    private PlayerWindowController rectController;

    public DynamicPlayer(@NonNull Context context, @NonNull ViewGroup rootView) {
        // The window controller exists before any layout code runs; containers, overlay and tips
        // are built later in initPlayerView.
        super(context, rootView);
        rectController = new PlayerWindowController(rectListener);
        getRootView().setOnFocusChangeListener(focusListener);
    }

    @Override
    public void setVideoModel(IBasicVideoModel model) {
        Logger.i(TAG, "open");
        if (model instanceof VodPlayerData) {
            isFullPlay = ((VodPlayerData) model).isFullPlay();
        }
        Logger.i(TAG, "mIsFullPlay = " + isFullPlay);
        if (controller != null) {
            controller.resetState();
        }
        if (tipController != null) {
            tipController.release();
        }
        if (controller != null) {
            controller.hideSettingView();
        }
        // Loading is shown only when playback may run in the current window: small-window playback
        // allowed, a full-play request, or already full.
        if (!SmallWindowChecker.isSmallWindowDisabled() || isFullPlay || supportsResume()) {
            onPlayerSwitch();
        }
        if (controller != null && model instanceof VodPlayerData) {
            VodPlayerData vodData = (VodPlayerData) model;
            controller.setLoadingText(vodData.getPartId() + "", vodData.getClipId() + "");
        }
        // Drops views of any ad from the previous video before the new open.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        //如果执行报错，展示失败弹框
        try {
            // playbackEvent is set to STOP_PLAY after a successful open, so later opens pass
            // STOP_PLAY unless another assignment changes it.
            super.openVod(model, tipContainer, playbackEvent);
            if (isFullPlay) {
                switchToDefaultWindow(false);
            }
            playbackEvent = PlayerUtils.PlaybackEvent.STOP_PLAY;
        } catch (IllegalStateException e) {
            showErrorTip();
        }
    }

    @Override
    public void onResume() {
        // Starts a new stay interval; onStop reports the time since here.
        lastStayStartTime = TimeUtil.now();
        Logger.d(TAG, "onResume" + lastStayStartTime);
        // Any login observer left from jumpToLogin is dropped; the regular pay observer is
        // registered again.
        unregisterUserPayObserver();
        registerPayObserver();
        if (loftPlayer != null && firstFrameShown) {
            if (supportsResume()) {
                Logger.i(TAG, "send play event to voice when activity onResume");
                sendVoiceResult("startPlay");
            }
        }
        // pendingPlay means a login update came while paused; the deferred onPayFinished runs now,
        // but only where playback is allowed in the current window.
        if (pendingPlay) {
            pendingPlay = false;
            if (!SmallWindowChecker.isSmallWindowDisabled() || supportsResume()) {
                onPayFinished();
            }
        } else {
            if (!SmallWindowChecker.isSmallWindowDisabled() || supportsResume()) {
                onResumePlay();
            }
        }
        // Clears the pause state last, after the resume work has read isPaused.
        resumePending = false;
        isPaused = false;
        pauseTime = 0;
    }

    @Override
    public void onPause() {
        // The flags are set before the ad and base pause so that observers firing during pause see
        // the paused state and defer playback.
        isPaused = true;
        pauseTime = TimeUtil.now();
        if (adController != null && adController.isAdPlaying()) {
            Logger.i(TAG, "onPause ad");
            adController.pauseAd();
        }
        super.onPause();
        // Uses the current page code, "IX" until a play record has been reported.
        reportPlayerEvent(getPlayPage());
    }

    @Override
    public void onStop() {
        // Set before the base stop runs; onResume clears it.
        resumePending = true;
        super.onStop();
        //订阅退出
        sendVoiceResult("exitPlay");
        long now = TimeUtil.now();
        // Example: onResume at 10000 and onStop at 70000 report 60000.
        long stayTime = now - lastStayStartTime;
        Logger.d(TAG, "onStop stayTime = " + stayTime);
        reportPosition(stayTime);
    }

    public void unregisterVoice() {
        unregisterVoiceListener();
    }

    @Override
    public void onDestroy() {
        // Voice and controllers go first, then queued main-looper work is dropped so no posted
        // auth start or like-list report runs on released objects.
        unregisterVoiceListener();
        releaseControllers();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        unregisterPayObserver();
        unregisterUserPayObserver();
        ViewGroup rootView = getRootView();
        if (rootView != null) {
            // The focus listener is cleared before the base destroy so late focus changes do not
            // reach the released overlay.
            rootView.setOnFocusChangeListener(null);
        }
        super.onDestroy();
        // Sent only if the window is still full, per sendVoiceResult.
        sendVoiceResult("exitPlay");
    }

    @Override
    public void initPlayerView() {
        try {
            // Order: the base creates the player view, then the containers, then the overlay which
            // needs controlContainer and the current rect, then tips which need overlayContainer;
            // bindPlayerListeners dereferences loftPlayer, so it must be set by now.
            super.initPlayerView();
            registerPayObserver();
            adContainer = new ScaleFrameLayout(context);
            controlContainer = new ScaleFrameLayout(context);
            tipContainer = new ScaleFrameLayout(context);
            player = new P2pPlayerConfig();
            // The page callback is passed here as well as in setPageCallback, so either call order
            // leaves the overlay with the current callback.
            controller = new DynamicOverlayController(controlContainer, activity, rectController.getCurrentRect(), rectController);
            controller.setDynamicUiCallback(pageCallback);
            tipController = new PlayerTipController(context, continuePlayController);
            tipController.setContainer(overlayContainer);
            //2.添加播放器控制监听
            bindPlayerListeners();
            //3.添加视图到播放器
            addVideoViews();
            //4.菜单隐藏监听，用于弹出试看框
            controller.setMenuListener(new SettingListener());
        } catch (IllegalStateException e) {
            // Any IllegalStateException during setup ends in the 2010303 finish dialog.
            showErrorTip();
        }
    }

    @Override
    public void seekTo(int headOrTailOffset) {
        // && binds before ||: the seek is ignored when the overlay shows a cover background, or
        // when a pay dialog is showing.
        if (controller != null && controller.hasBackground()
                || payDialogController != null && payDialogController.isDialogShowing()) {
            return;
        }
        if (playerData != null) {
            // A head or tail seek restarts playback: stop, mark the stream not ready so
            // createPlayerInfo uses NORMAL mode and the history start, rebind listeners, then
            // start from the offset with fromAuth false.
            loftPlayer.stop();
            bitStreamController.setReady(false);
            bindPlayerListeners();
            onPlayerSwitch();
            historyPosition = headOrTailOffset;
            startPlayVideo(currentBitStream, false);
        }
        // Runs even without player data, so a paused ad is always resumed.
        if (adController != null) {
            adController.resumeAd();
        }
    }

    public boolean resetPlayState() {
        // Returns the result of the base auth check on the current auth model.
        return checkAuth(getAuthModel());
    }

    public void reportStay() {
        long now = TimeUtil.now();
        // Example: a stay started at 20000 and reported at 50000 sends 30000, and the next
        // interval starts at 50000.
        long time = now - lastStayStartTime;
        reportPosition(time);
        lastStayStartTime = TimeUtil.now();
    }

    @Override
    protected void resetCoupon() {
        // Page loading is hidden before the base coupon reset.
        pageCallback.onHideLoading();
        super.resetCoupon();
    }

    @Override
    protected void onPayFinished() {
        // Flow: record the window mode, leave quality payments to the stream controller, handle an
        // unpaid state, else clear pay UI and reopen the video through setVideoModel.
        if (playerData != null && playerData.getVodJumpParams() != null) {
            // Records whether the window is full now, so the reopened video keeps that mode
            // through isFullPlay in setVideoModel().
            playerData.getVodJumpParams().setFullPlay(supportsResume());
        }
        if (bitStreamController.isFromQualityPay()) {
            return;
        }
        // Not paid: an existing pay tip is switched to its VIP background, otherwise playback
        // simply resumes.
        if (!paySucceeded) {
            if (payDialogController != null && payDialogController.hasTipView()) {
                payDialogController.updateTipState(true);
                Logger.i(TAG, "resumeByPayUpdate,show vip bg");
            } else {
                Logger.i(TAG, "resumeByPayUpdate,resume play");
                onResumePlay();
            }
            return;
        }
        Logger.i(TAG, "resumeByPayUpdate,call open");
        if (adController != null) {
            adController.resetAds(1);
        }
        if (payDialogController != null) {
            payDialogController.dismissTip();
        }
        if (controller != null) {
            controller.hideTrySeeTip();
        }
        pageCallback.onHideLoading();
        // Reopen from the stop position; stopTime 45000 starts at 45000, while 0 becomes -1 so
        // createPlayerInfo sets no history start and may skip the opening instead.
        if (mIsRestOnStop) {
            historyPosition = stopTime;
            if (historyPosition == 0) {
                historyPosition = -1;
            }
        }
        if (playerData != null) {
            setVideoModel(playerData);
        }
    }

    private void registerUserPayObserver() {
        // The raw BaseObserver type is used; onUpdate casts the payload to UserInfo.
        if (userPayObserver == null) {
            userPayObserver = new BaseObserver() {
                @Override
                public void onUpdate(Observable observable, Object o) {
                    onUserInfoUpdate(observable, (UserInfo) o);
                }

                public void onUserInfoUpdate(Observable observable, UserInfo userInfo) {
                    // One-shot: the observer removes itself before acting, so repeated user-info
                    // updates trigger one reopen.
                    unregisterUserPayObserver();
                    paySucceeded = true;
                    // While paused, the reopen waits for onResume through pendingPlay.
                    if (isPaused) {
                        pendingPlay = true;
                    } else {
                        pendingPlay = false;
                        onPayFinished();
                    }
                }
            };
            AdapterUserPayManager.getInstance().addUserInfoObserver(userPayObserver);
        }
    }

    private void unregisterUserPayObserver() {
        // Nulling the field lets registerUserPayObserver create a fresh observer next time.
        if (userPayObserver != null) {
            AdapterUserPayManager.getInstance().removeUserInfoObserver(userPayObserver);
            userPayObserver = null;
        }
    }

    private void addVideoViews() {
        // Add order sets the drawing order: ads at the bottom, then tips, then controls on top.
        getRootView().addView(adContainer);
        getRootView().addView(tipContainer);
        getRootView().addView(controlContainer);
        if (FeatureFlags.isTouchModeEnabled()) {
            // In touch mode a pay click acts like a DPAD_CENTER press, so it takes effect only
            // during a trailer, per handleVipKey.
            controller.setPayClickListener(new SwitchListener() {
                @Override
                public void onSwitch() {
                    handleVipKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                }
            });
        }
    }

    private void bindPlayerListeners() {
        // New listener instances each call; seekTo calls this again after stopping the player.
        loftPlayer.setStateListener(new PauseListener());
        loftPlayer.setMenuListener(new MenuListener());
        loftPlayer.setNavigationListener(new PlayerListener());
    }

    @Override
    protected int getPlayerType() {
        return PlayerManager.MODE_SECONDARY;
    }

    @Override
    protected void onPayAction(@NonNull String action) {
        // The action is a URI string routed by handleActionUri.
        Logger.i(TAG, "onVipActionClicked:" + action);
        handleActionUri(action);
    }

    private void finishActivity() {
        // Posted so finish runs on the main looper whatever thread voiceStop is called on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    public void setOverlayContainer(ViewGroup overlayContainer) {
        // Must precede initPlayerView; later calls do not reach the existing tip controller.
        this.overlayContainer = overlayContainer;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    protected void onCardInit(CardInitModel model) {
        if (pageCallback != null) {
            pageCallback.onCardInit(model);
        }
    }

    @Override
    protected void reportPlayRecord(boolean isTrySee, VideoInfoDataModel dataModel) {
        if (supportsResume()) {
            applyVideoInfoI(isTrySee, dataModel);
        } else {
            applyVideoInfoIx(isTrySee, dataModel);
        }
    }

    private void applyVideoInfoIx(boolean isTrySee, VideoInfoDataModel dataModel) {
        reportController.reportLoadPV(playerData, autoPlay,
                isTrySee, dataModel, "IX");
        streamTypeCode = "IX";
    }

    private void applyVideoInfoI(boolean isTrySee, VideoInfoDataModel dataModel) {
        reportController.reportLoadPV(playerData, autoPlay,
                isTrySee, dataModel, "I");
        streamTypeCode = "I";
    }

    @Override
    protected String getPlayPage() {
        return streamTypeCode != null ? streamTypeCode : "IX";
    }

    @Override
    public boolean supportsResume() {
        return rectController.isFull();
    }

    @Override
    protected Rect getClipRect() {
        return rectController.getCurrentRect();
    }

    @Override
    public void onVisibilityChanged(boolean isAppeared) {

    }

    public void switchToPlayerWindow() {
        // The rect comes from PlayerRectProvider; which RectListener callback runs is decided by
        // PlayerWindowController.
        rectController.updateWindowRect(PlayerRectProvider.getInstance().getPlayerRect());
    }

    public void switchToLittleWindow() {
        Logger.i(TAG, "switchSmallWindows");
        rectController.updateWindowRect(PlayerRectProvider.getInstance().getLittleRect());
    }

    public void enterFullScreen() {
        // fromAnim true, so the stay is reported and the code moves from "IX" to "I".
        switchToDefaultWindow(true);
        hideControllerIfShown();
    }

    private void toggleWindowMode() {
        // Read before restorePreviousRect changes the rect. If the window was full, the full stay
        // is reported, an "I" page event sent, and the play record reported again as "IX" with
        // isTrySee passed as true.
        boolean lastRectFull = supportsResume();
        Logger.i(TAG, "switchSmallWindows" + lastRectFull);
        rectController.restorePreviousRect();
        if (lastRectFull) {
            long now = TimeUtil.now();
            long time = now - lastStayStartTime;
            reportPosition(time);
            reportPlayerEvent("I");
            applyVideoInfoIx(true, videoInfoData);
            lastStayStartTime = TimeUtil.now();
        }
        hideControllerIfShown();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //全屏
        if (supportsResume()) {
            if (payDialogController.handleConfirmKey(event)) {
                return true;
            }
            if (controller.isSettingVisible()) {
                return controller.dispatchKeyEvent(event);
            }
            if (!handleKeyEvent(event) && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
                return false;
            }
        } else {
            return handleBackKey(event);
        }
        return true;
    }

    private boolean handleKeyEvent(KeyEvent event) {
        // Returns whether the key was consumed; an unhandled back down in full window leaves full
        // through toggleWindowMode.
        boolean handled;
        //控制器
        if (midAdPlaying || frontAdPlaying
                || (adController != null && adController.isAdPlaying())
                || !controller.dispatchKeyEvent(event)) {
            // A MENU key reaching here is consumed without going to the ad, VIP or player
            // handlers.
            if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_MENU) {
                // A back key that closes the continue tip stops here.
                if (!handleBackKey(event)) {
                    //广告
                    if (adController.handleKeyEvent(event)) {
                        Logger.i(TAG, "isAdKeyEvent");
                        return true;
                    }
                    //会员键
                    if (handleVipKey(event)) {
                        return true;
                    }
                    //播放器
                    if (midAdPlaying || frontAdPlaying) {
                        handled = false;
                    } else {
                        handled = loftPlayer.onKeyEvent(event);
                    }
                    if (handled && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        controller.hideTrySeeTip();
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        // Back is acted on only on ACTION_DOWN and only when touch mode is off.
        if (!handled) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN && canHandleBack()) {
                // Back, not taken by any handler in full window, returns to the previous window
                // rect.
                toggleWindowMode();
                return true;
            }
        }
        return handled;
    }

    private boolean canHandleBack() {
        // Back handling is off in touch mode.
        return !FeatureFlags.isTouchModeEnabled();
    }

    private boolean handleBackKey(KeyEvent event) {
        // Both the down and up of back are consumed while the continue tip shows, so the down
        // cannot also leave full; the tip is closed on the up.
        boolean handled = false;
        //续播提示显示时，返回键关闭提示
        if (!FeatureFlags.isTouchModeEnabled() && tipController.isContinueTipShowing()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                tipController.dismissContinuePlay();
            }
            handled = true;
        }
        return handled;
    }

    private boolean handleVipKey(KeyEvent event) {
        // Acts only during a trailer. Center or enter down opens the coupon dialog for a
        // type-three VIP mark, otherwise rechecks auth and on failure goes to pay with code 10301
        // and cashier 3. Once past the menu check it always returns true.
        if (!isTrailer) {
            return false;
        }
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the player menu is open the key belongs to the menu.
            if (loftPlayer.isMenuShowing()) {
                return false;
            }
            Logger.i(TAG, "isTrySee center key to buy vip "
                    + "userIsVip : " + VodPlayUtils.isFeatureEnabled()
                    + ", mVipVideoMark = " + vipMark);
            if (controller != null) {
                controller.resetTrySeeView();
            }
            if (VodPlayUtils.isTypeThree(vipMark)) {
                showCouponDialog(false, getCouponCount());
            } else {
                if (!checkAuth(getAuthModel())) {
                    onAuthError("10301", "3");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Goes full. Only when triggered by the user animation is the stay reported and the code
     * switched from IX to I. setVideoModel() calls it with false, so no extra report is made.
     */
    private void switchToDefaultWindow(boolean fromAnim) {
        rectController.updateWindowRect(PlayerRectProvider.getInstance().getFullRect());
        if (fromAnim) {
            long now = TimeUtil.now();
            long time = now - lastStayStartTime;
            reportPosition(time);
            reportPlayerEvent("IX");
            // isTrySee is passed as true here whatever the auth result.
            applyVideoInfoI(true, videoInfoData);
            lastStayStartTime = TimeUtil.now();
        }
    }

    private void seekVideo(int pos) {
        // Ignored before the player exists.
        if (loftPlayer != null) {
            Logger.d(TAG, "seekVideo " + pos);
            loftPlayer.seekTo(pos);
        }
    }

    @Override
    protected void onPlaying() {
        // The player menu closes and loading gives way to the try-see tip; the continue-play tip
        // is skipped when playback came from an ad jump.
        loftPlayer.hideMenu();
        if (controller != null) {
            controller.hideLoadingAndShowTrySee();
            if (!isFromAdJump()) {
                tipController.showContinuePlayTip();
            }
        }
        // Queues the float and mid ad tags on the ad controller for the new playback.
        notifyFloatAd();
        notifyMidAd();
        notifyVideoChanged();
    }

    @Override
    protected void onLoadingStart() {
        //订阅停播
        Logger.i(TAG, "send pause play event to voice");
        // Dropped unless the window is full.
        sendVoiceResult("pausePlay");
    }

    @Override
    protected void onReadyShow() {
        //订阅开播
        Logger.i(TAG, "send start play event to voice");
        // Dropped unless the window is full.
        sendVoiceResult("startPlay");
    }

    @Override
    protected void onVideoInfoLoaded() {
        // With small-window playback disabled and the window not full, only the cover is shown and
        // the base step (which leads to auth) is skipped; onFullRect runs this again once full.
        if (SmallWindowChecker.isSmallWindowDisabled() && !supportsResume()) {
            Logger.i(TAG, "isForceFullPlay !! can't doAuth when isn't full screen !");
            if (controller != null) {
                controller.setBackgroundImage(coverImageUrl);
            }
            return;
        }
        super.onVideoInfoLoaded();
    }

    @Override
    protected void onAuthResult(AuthInfo2 authModel) {
        // A null result is ignored.
        if (authModel == null) {
            return;
        }
        Logger.i(TAG, "onAuthFinished");
        //端外业务定制
        if (handleAuthUrl(authModel)) {
            return;
        }
        //展示清晰度 qualityInfo
        if (controller != null) {
            controller.setQualityInfo(authModel.getQualityInfo());
        }
        // All four must hold: a preview, an OTT DRM stream, DRM root control on, and a rooted
        // device; then the overlay stops the player and hides.
        boolean stopAndHide = authModel.isPreview() && authModel.isOttDrm()
                && authModel.isDrmRootControl() && DeviceStatus.isRooted();
        if (stopAndHide) {
            controller.stopPlayerAndHide();
        } else {
            //处理试看
            dealTrySee(authModel.isPreview(), videoInfoData);
            // A ready stream means a quality change, so the new stream starts at once without ads.
            if (bitStreamController.isReady()) {
                startPlayVideo(authModel, true);
                return;
            }
            // CDN retries restart with fromAuth false, so createPlayerInfo shows no skip-head
            // toast and treats the continue tip as not from auth.
            if (cdnRetryCount > 0) {
                startPlayVideo(authModel, false);
            } else if (VodPlayUtils.isFeatureEnabled()) {
                MgtvToast.makeToast(activity, activity.getString(R.string.vod_player_ad_head),
                        Toast.LENGTH_LONG, R.drawable.vodplayer_tip_icon).show();
                startPlayVideo(authModel, true);
            } else if (playerData != null && playerData.isSkipFrontAd()) {
                //起播无广告
                startPlayVideo(authModel, true);
            } else if (playerData != null && playerData.isFromOut() && !ServerSideConfigs.showAdInOutJump()) {
                startPlayVideo(authModel, true);
            } else {
                Logger.i(TAG, "start ad");
                // No skip rule applied, so the front ad runs first; onFrontAdResult starts the
                // video when it ends.
                adController.startFrontAd(adContainer, playerData, adCallback,
                        supportsResume(), rectController.getCurrentRect(),
                        false, frontAdCallback, midAdCallback, true,
                        isVipMark(), isPreviewing());
            }
        }
    }

    @Override
    protected void setAuthModel(AAAAuthDataModel authModel) {
        // Sends the VIP mark, or 0 when info is absent, with progress state 0; dealTrySee later
        // sends 1 or 2.
        super.setAuthModel(authModel);
        if (pageCallback != null) {
            int mark = videoInfoData != null && videoInfoData.getVipInfoOtt() != null
                    ? videoInfoData.getVipInfoOtt().getMark() : 0;
            pageCallback.onProgressChanged(mark, 0);
        }
    }

    @Override
    protected void onFrontAdFrame() {
        // The first ad frame hides loading and tells the page the video changed.
        Logger.i(TAG, "onAdStart");
        controller.hideLoadingView();
        notifyVideoChanged();
    }

    @Override
    protected void playNextVideo(VodPlayerData playerData, Context context) {
        // The next video is chosen by PlayerManager from the jump params' data type, order and
        // index.
        if (playerData != null && playerData.getVodJumpParams() != null) {
            VodJumper.jumpToEpgVideo(PlayerManager.getInstance().getNextVideo(
                    playerData.getVodJumpParams().getDataType(),
                    playerData.getVodJumpParams().getPlayerOrder(),
                    playerData.getVodJumpParams().getIndex()),
                    activity, false, true, pageCallback);
        } else {
            Logger.e(TAG, "jumpNextVideo fail !!!");
        }
    }

    @Override
    protected void onVipDialogClose() {
        // After the base closes the dialog, the page is told to go full screen.
        super.onVipDialogClose();
        if (pageCallback != null) {
            pageCallback.onEnterFullScreen();
        }
    }

    @Override
    protected void onItemClick(ItemData data) {
        VodJumper.jumpToNextVideo(data,
                activity, true, false, pageCallback);
    }

    @Override
    protected void onFrontAdResult(boolean isFinish) {
        onPlayerSwitch();
        Logger.i(TAG, "onAdFinished " + isFinish);
        if (currentBitStream != null) {
            startPlayVideo(currentBitStream, true);
        } else {
            VodPlayUtils.showFinishDialog(activity, "2010201",
                    ErrorDialogUtils.getErrorMessage("2010201"), null);
        }
    }

    @Override
    protected void onMidAdStart() {
        super.onMidAdStart();
        Logger.d(TAG, "onMidAdTimeToStart,tryHideControlView.");
        hideControllerIfShown();
    }

    @Override
    protected void onFrontAdStart() {
        super.onFrontAdStart();
        hideControllerIfShown();
    }

    @Override
    protected void onKeyAction(boolean isShowing, boolean byAction, int keyCode) {

    }

    @Override
    protected void hideControls() {
        if (controller != null) {
            controller.hideSettingView();
        }
    }

    @Override
    protected boolean isControlsVisible() {
        return controller != null && controller.isSettingVisible();
    }

    @Override
    protected boolean canHandleGesture() {
        return supportsResume();
    }

    @Override
    protected void onPlayerSwitch() {
        controller.showLoadingView();
    }

    private void startPlayVideo(AuthInfo2 authModel, boolean fromAuth) {
        // Debounced: the queued run is removed and its fields overwritten, so two calls before it
        // runs start only the second model; null models are dropped before that.
        if (authModel == null) {
            Logger.e(TAG, "startPlayeVideo model is null");
            return;
        }
        mainHandler.removeCallbacks(authStartRunnable);
        authStartRunnable.authModel = authModel;
        authStartRunnable.fromAuth = fromAuth;
        mainHandler.post(authStartRunnable);
    }

    /**
     * Start position priority: a trailer always starts at 0 and clears couponPosition; else a
     * history position of 0 or more is used; else the opening is skipped when the setting is on
     * and no quality change is running. Example: history -1, opening end 90000, skip on gives
     * start 90000 and a toast if fromAuth.
     */
    private PlayerInfo createPlayerInfo(AuthInfo2 authModel, boolean fromAuth) {
        PlayerInfo playerInfo = new PlayerInfo();
        if (authModel == null) {
            return playerInfo;
        }
        loftPlayer.initPlayer(playerInfo, authModel, videoInfoData);
        playerInfo.setVid(String.valueOf(playerData.getPartId()));
        // A ready stream marks a definition change; otherwise the open is a normal one.
        playerInfo.setCaseType(bitStreamController.isReady() ? PlayerUtils.SwitchMode.CHANGE_DEFINITION
                : PlayerUtils.SwitchMode.NORMAL);
        playerInfo.setVideoType(PlayerUtils.ContentType.VOD);
        playerInfo.setRetryIndex(authModel.getRetry());
        playerInfo.setSuuid(PlayerManager.getInstance().getCurrentPlayId());
        Logger.i(TAG, "getPlayerInfo mTrySeePosition: "
                + couponPosition + ", mHistoryPosition:" + historyPosition
                + ", mCurHeadPos:" + openingEndPosition
                + ", isChangedStream : " + bitStreamController.isReady());

        if (isTrailer) {
            playerInfo.setStartPosition(0);
            couponPosition = 0;
        } else if (historyPosition >= 0) {
            // historyPosition is cast to int for PlayerInfo.
            playerInfo.setStartPosition((int) historyPosition);
            // The continue-play tip is offered only for a normal start, not for a quality change.
            if (!bitStreamController.isReady()) {
                tipController.setContinuePlayInfo(title, fromAuth);
            }
        } else if (openingEndPosition > 0 && PlayerSettings.isSkipHeadAndTail() && !bitStreamController.isReady()) {
            //跳过片头
            playerInfo.setStartPosition(openingEndPosition);
            if (fromAuth) {
                MgtvToast.makeToast(context, context.getString(R.string.vod_player_skip_head),
                        Toast.LENGTH_LONG, R.drawable.vodplayer_tip_icon).show();
            }
        }
        return playerInfo;
    }

    private boolean handleAuthUrl(AuthInfo2 authModel) {
        // URL type 2 is shown as the overlay background bitmap and not played; true stops
        // onAuthResult.
        if (authModel != null && 2 == authModel.getUrlType() && controller != null) {
            controller.setBackgroundBitmap(authModel.getUrl());
            return true;
        }
        return false;
    }

    private void dealTrySee(boolean isPreview, VideoInfoDataModel dataModel) {
        // With null data isTrailer keeps its old value.
        if (dataModel == null) {
            Logger.e(TAG, "dealTrySee error "
                    + "dataModel is null");
            return;
        }
        isTrailer = isPreview;
        controller.setShouldShowTrySeeTip(isTrailer);
        if (pageCallback != null) {
            // Progress state 2 for a preview, 1 otherwise, with the current VIP mark.
            pageCallback.onProgressChanged(vipMark, isTrailer ? 2 : 1);
        }
        Logger.i(TAG, "dealTrySee mIsTrySee : " + isTrailer);
    }

    private void notifyFloatAd() {
        // Queues the "float" tag on the ad controller.
        notifyAdState("float");
    }

    private void notifyPauseAd() {
        // Queues the "pause" tag; called when the player pauses.
        notifyAdState("pause");
    }

    private void notifyMidAd() {
        // Queues the "mid" tag.
        notifyAdState("mid");
    }

    private void notifyAdState(String floatAd) {
        // Only adds a pending tag; the ad controller decides when to act on it.
        adController.addPendingTag(floatAd);
    }

    @Override
    protected void onFrontAd(AdStartInfo adInfo) {
        // Same front-ad start as in onAuthResult but with the given AdStartInfo and the last flag
        // false.
        adController.startFrontAd(adContainer, playerData, adCallback,
                supportsResume(), rectController.getCurrentRect(),
                false, adInfo, midAdCallback, false,
                isVipMark(), isPreviewing());
    }

    @Override
    protected void onVideoInfoUpdate(VideoInfoModel videoInfoModel) {
        // The cover prefers the clip image over the playlist image; the VIP mark is taken from the
        // model when present, otherwise the old mark stays.
        Logger.i(TAG, "onGetVideoInfo");
        if (videoInfoData != null) {
            coverImageUrl = StringUtils.isEmpty(videoInfoData.getClipImage()) ?
                    videoInfoData.getPlImage() : videoInfoData.getClipImage();
        }
        if (controller != null) {
            //setVideoInfo
            controller.updateVideoInfo(videoInfoModel);
            // Dereferences playerData's jump params, so both must be set when video info arrives.
            controller.setFpa(playerData.getVodJumpParams().getFpa());
        }
        pageCallback.onVideoInfoLoaded(videoInfoModel);
        updateAdInfo();
        if (videoInfoModel != null && videoInfoModel.getData() != null && videoInfoModel.getData().getVipInfoOtt() != null) {
            vipMark = videoInfoModel.getData().getVipInfoOtt().getMark();
        }
    }

    @Override
    protected void onVipEntry(VodVipDynamicEntryModel vipDynamicEntryModel) {
        // Forwarded without a null check on pageCallback.
        pageCallback.onVipEntryLoaded(vipDynamicEntryModel);
    }

    @Override
    protected void onAuthError(String errcode, String cashier) {
        // Ignored until both the player and video info exist.
        if (loftPlayer == null || videoInfoData == null) {
            Logger.e(TAG, "play status error : mVideoView is null");
            return;
        }
        // Cleared so a later start uses no history position unless onPayFinished restores the stop
        // position.
        historyPosition = -1;
        jumpToPayPage("2", errcode, cashier);
    }

    private void showErrorTip() {
        // Shown for errors from openVod and initPlayerView.
        VodPlayUtils.showFinishDialog(activity, "2010303",
                ErrorDialogUtils.getErrorMessage("2010303"), null);
    }

    /**
     * Used when leaving full with small-window playback disabled. The stop is reported first while
     * state is intact, then each controller is stopped or cleared, the cover is shown, and the
     * player stops last.
     */
    private void releaseAll() {
        reportStop();
        if (playController != null) {
            playController.stop();
        }
        if (reportController != null) {
            reportController.release();
        }
        if (historyController != null) {
            historyController.release();
        }
        if (infoController != null) {
            infoController.cancel();
        }
        if (adController != null) {
            adController.resetAds(0);
        }
        if (payDialogController != null) {
            payDialogController.dismissTip();
        }

        if (bitStreamController != null) {
            bitStreamController.reset();
        }

        if (controller != null) {
            controller.resetState();
            controller.setBackgroundImage(coverImageUrl);
        }
        if (cardController != null) {
            cardController.clearCards();
        }
        if (loftPlayer != null) {
            loftPlayer.stop();
        }
    }

    @Override
    protected void releaseControllers() {
        super.releaseControllers();
        if (adController != null) {
            adController.release();
        }
        if (controller != null) {
            controller.release();
        }
        if (cardController != null) {
            cardController.releaseCards();
        }
    }

    public void setPageCallback(PlayerUiListener pageCallback) {
        // Forwarded to the overlay if it exists; initPlayerView passes the stored value, so either
        // call order works.
        this.pageCallback = pageCallback;
        if (controller != null) {
            controller.setDynamicUiCallback(pageCallback);
        }
    }

    public boolean handleVipTrySee() {
        // Only a type-three VIP mark opens the coupon dialog; true means it was handled.
        if (VodPlayUtils.isTypeThree(vipMark)) {
            showCouponDialog(false, getCouponCount());
            return true;
        }
        return false;
    }

    public void jumpToPayPage(String from, String errcode, String cashier) {
        // Each value stays null when its source is absent; clipId falls back to the playlist id
        // when the clip id is empty.
        String partId = null;
        String streamId = null;
        String clipId = null;

        if (bitStreamController != null && bitStreamController.getCurBitStream() != null) {
            streamId = String.valueOf(bitStreamController.getCurBitStream().getStream());
        }
        if (videoInfoModel != null && videoInfoModel.getData() != null) {
            partId = videoInfoModel.getData().getVideoId();
            clipId = StringUtils.isEmpty(videoInfoModel.getData().getClipId())
                    ? videoInfoModel.getData().getPlId() : videoInfoModel.getData().getClipId();
        }
        PayJumperParams params = new PayJumperParams.PayJumperParamsBuilder().partId(partId).quality
                (streamId).vodId(clipId).productType(from)
                .ftype(cashier).clocation(errcode).build();
        PageJumper.openPay(params);
    }

    public void jumpToLogin() {
        // The pay observer is swapped for the user observer so a login update reopens playback
        // through onPayFinished.
        unregisterPayObserver();
        registerUserPayObserver();
        PageJumper.openUserLogin((UserLoginJumpParams)null);
    }

    public void onSwitchEpisode(int dataType) {
        // Resets ad state and the pay tip, reports the stop, then stops the player before the next
        // episode opens.
        setAdState(dataType);
        resetVipState();
        reportStop();
        if (loftPlayer != null) {
            loftPlayer.stop();
        }
    }

    private void notifyVideoChanged() {
        // Only when a page callback is set.
        if (pageCallback != null) {
            pageCallback.onVideoChanged();
        }
    }

    private void applyRect(Rect rect, boolean fromFull) {
        // Overlay, ads and pay tip follow the rect before the player check, so they are laid out
        // even without a player.
        controller.updateLayout(rect, rectController, getRootView().hasFocus());
        adController.updateAdViewSize(rect, fromFull, false);
        if (payDialogController != null) {
            payDialogController.updateTipLayout(rect, fromFull);
        }
        if (loftPlayer == null) {
            Logger.e(TAG, "onChanged failed player is null");
            return;
        }
        // Full: the saved ratio applies, voice is registered and told playback runs. Small: a pay
        // tip shows its VIP background, or a prepared but paused player shows its bar; then the
        // player scales to the rect and voice is unregistered.
        if (fromFull) {
            loftPlayer.setAdjustType(PlayerSettings.getRatio());
            registerVoice();
            if (loftPlayer.isPlaying()) {
                sendVoiceResult("startPlay");
            }
        } else {
            if (payDialogController != null && payDialogController.hasTipView()) {
                payDialogController.updateTipState(true);
            } else if (loftPlayer.isPrepared() && !loftPlayer.isPlaying()) {
                loftPlayer.hideMenu();
                loftPlayer.pauseWithPlaybackBar();
            }
            loftPlayer.setAdjustType(new AdjustType(4, rect));
            unregisterVoiceListener();
            //订阅退出
            sendVoiceResult("exitPlay");
        }
    }

    public void updateRect(Rect rect) {
        // Does nothing until both the player and the ad controller exist.
        if (loftPlayer == null || adController == null) {
            return;
        }
        loftPlayer.setAdjustType(new AdjustType(4, rect));
        adController.updateAdViewSize(rect, false, false);
    }

    private void applyLayoutParams(Rect rect, boolean fromFull) {
        // Example: rect (100, 50, 740, 410) gives width 640, height 360, left margin 100 and top
        // margin 50. Non-margin params are wrapped so margins can be set.
        if (null == getRootView() || null == rect) {
            Logger.e(TAG, "setLayoutParams failed rootview or rect is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginParams.width = rect.width();
        marginParams.height = rect.height();
        marginParams.leftMargin = rect.left;
        marginParams.topMargin = rect.top;
        getRootView().setLayoutParams(marginParams);
    }

    /**
     * 进入大屏时订阅语音
     */
    private void registerVoice() {
        Logger.i(TAG, "registerVoiceListener");
        // The same id is used in unregisterVoiceListener; clearing the flag lets the next
        // unregister go through.
        VoiceServiceManager.registerVoiceListener("1003", this);
        voiceUnregistered = false;
    }

    /**
     * The flag makes repeated calls from onDestroy, unregisterVoice and applyRect reach
     * VoiceServiceManager only once per registration.
     */
    private void unregisterVoiceListener() {
        Logger.i(TAG, "unregisterVoiceLister");
        if (voiceUnregistered) {
            return;
        }
        voiceUnregistered = true;
        VoiceServiceManager.unregisterVoiceListener("1003");
    }

    @Override
    public boolean voicePlay() {
        Logger.i(TAG, "voicePlay");
        if (loftPlayer != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loftPlayer.start();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean voicePause() {
        Logger.i(TAG, "voicePause");
        if (loftPlayer != null) {
            loftPlayer.pauseWithPlaybackBar();
            if (loftPlayer.isPlaying()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loftPlayer.pause();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * pos is in seconds and is multiplied by 1000: "90" becomes 90000. Negative values return
     * false. In range it seeks; beyond getDuration() only a toast is shown, and true is still
     * returned. The multiplication is int and wraps above 2147483.
     */
    @Override
    public boolean voiceForwardTo(String pos) {
        int posInt;
        Logger.i(TAG, "voiceForwardTo seconds = " + pos);
        if ((posInt = VodPlayUtils.toInt(pos)) < 0) {
            Logger.i(TAG, "voiceBackwardTo seconds = " + pos + " is invalid");
            return false;
        }
        if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            int posMs = posInt * 1000;
            if (posMs <= getDuration()) {
                loftPlayer.seekTo(posMs);
            } else {
                MgtvToast.makeToast(context, context.getString(R.string.vod_player_cannot_execute_voice_seek_command), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        Logger.e(TAG, "voiceBackwardTo Player has not init!!!");
        return false;
    }

    @Override
    public boolean voiceBackwardTo(String pos) {
        int posInt;
        Logger.i(TAG, "voiceBackwardTo seconds = " + pos);
        if ((posInt = VodPlayUtils.toInt(pos)) < 0) {
            Logger.i(TAG, "voiceBackwardTo seconds = " + pos + " is invalid");
            return false;
        }
        if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            loftPlayer.seekTo(posInt * 1000);
            return true;
        }
        Logger.e(TAG, "voiceBackwardTo Player has not init!!!");
        return false;
    }

    @Override
    public boolean voiceForwardBy(String num) {
        int goNum;
        Logger.i(TAG, "voiceForwardBy seconds = " + num);
        if ((goNum = VodPlayUtils.toInt(num)) <= 0) {
            Logger.i(TAG, "voiceForwardBy seconds = " + num + " is invalid");
            return false;
        }
        if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            if (getCurrentPosition() / 1000 + goNum <= getDuration() / 1000) {
                loftPlayer.seekWithPlaybackBar(true, goNum * 1000);
            } else {
                MgtvToast.makeToast(context, context.getString(R.string.vod_player_cannot_execute_voice_seek_command), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        Logger.e(TAG, "voiceForwardBy Player has not init!!!");
        return false;
    }

    @Override
    public boolean voiceBackwardBy(String num) {
        int goNum;
        Logger.i(TAG, "voiceBackwardBy seconds = " + num);
        if ((goNum = VodPlayUtils.toInt(num)) <= 0) {
            Logger.i(TAG, "voiceBackwardBy seconds = " + num + " is invalid");
            return false;
        }
        if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            // The step may reach exactly 0: with getCurrentPosition() 30500, a step of 30 seeks and 31
            // only toasts.
            if (getCurrentPosition() / 1000 - goNum >= 0) {
                loftPlayer.seekWithPlaybackBar(false, goNum * 1000);
            } else {
                MgtvToast.makeToast(context, context.getString(R.string.vod_player_cannot_execute_voice_seek_command), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        Logger.e(TAG, "voiceBackwardBy Player has not init!!!");
        return false;
    }

    @Override
    public boolean voiceStop() {
        Logger.i(TAG, "voiceStop ");
        if (loftPlayer != null) {
            finishActivity();
            return true;
        }
        return false;
    }

    @Override
    public boolean voiceLastVideo() {
        // Result comes from VodJumper.
        Logger.i(TAG, "voiceLastVideo ");
        return VodJumper.jumpToLast(playerData, activity);
    }

    @Override
    public boolean voiceNextVideo() {
        // Result comes from VodJumper.
        Logger.i(TAG, "voiceNextVideo ");
        return VodJumper.jumpToNext(playerData, activity);
    }

    @Override
    public boolean voicePickVideo(String num) {
        Logger.i(TAG, "voicePickVideo  episode = " + num);
        // The spoken number is passed as the index without a range check here.
        int pos = VodPlayUtils.toInt(num);
        return VodJumper.jumpToIndex(playerData, pos, activity);
    }

    @Override
    public boolean voiceSwitchDefinition(String streamString) {
        if (StringUtils.isNumeric(streamString)) {
            onQualityClick(new QualityInfo(Integer.parseInt(streamString)));
        }
        return true;
    }

    @Override
    public boolean voiceRecordStateChanged(String status) {
        if ("status_record_start".equals(status)) {
            if (loftPlayer.isPlaying()) {
                paused = true;
                voicePause();
            }
        } else if ("status_record_end".equals(status) && paused) {
            paused = false;
            voicePlay();
        }
        return true;
    }

    @Override
    public boolean onPageVoiceStop() {
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    private void sendVoiceResult(String event) {
        // Voice results are sent only in full window.
        if (!supportsResume()) {
            return;
        }
        VoiceServiceManager.sendResult(event);
    }

    public void resetVipState() {
        // Only the pay tip is dismissed.
        if (payDialogController != null) {
            payDialogController.dismissTip();
        }
    }

    /**
     * 调度触发猜你喜欢短地址上报
     *
     * @param isNextVideo        为true代表切换视频，清除上次上报的区间
     */
    public void scheduleLikeList(VideoLikeListModel videoLikeListModel, int startPositon, int endPosition, boolean isNextVideo) {
        // Debounced by 1000 ms: a new call cancels the queued one, so only the last range within a
        // second is reported.
        mainHandler.removeCallbacks(likeListRunnable);
        likeListRunnable.likeModel = videoLikeListModel;
        likeListRunnable.startIndex = startPositon;
        likeListRunnable.endIndex = endPosition;
        //重置上次上报的区间
        if (isNextVideo) {
            likeListRunnable.requestRange = null;
        }
        mainHandler.postDelayed(likeListRunnable, 1000);
    }

    /**
     * 上报猜你喜欢短地址
     */
    public void reportLikeList(VideoLikeListModel videoLikeListModel, int startPosition, int endPosition) {
        String videoId = null;
        String levelId = null;
        if (videoInfoData != null) {
            videoId = videoInfoData.getVideoId();
            levelId = videoInfoData.getFstlvlId();
        }
        // The page code comes from getPlayPage, "IX" until a play record sets it.
        VodReporter.getInstance().reportLikeList(videoLikeListModel, videoId, levelId, VodPlayUtils.isNull(playerData),
                getPlayPage(), startPosition, endPosition);

    }

    public void reportLikeListWithIndex(VideoLikeListModel videoLikeListModel, int collectionIndex, int startPosition, int endPosition) {
        String videoId = null;
        String levelId = null;
        if (videoInfoData != null) {
            videoId = videoInfoData.getVideoId();
            levelId = videoInfoData.getFstlvlId();
        }
        // Same data as reportLikeList, plus the collection index.
        VodReporter.getInstance().reportLikeCollection(videoLikeListModel, collectionIndex, videoId, levelId, VodPlayUtils.isNull(playerData),
                getPlayPage(), startPosition, endPosition);
    }

    public void reportPageEvent() {
        // "I" in full window, "IX" otherwise.
        reportPlayerEvent(supportsResume() ? "I" : "IX");
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, Object... objects) {
        // Every event is passed on to the base afterwards.
        switch (event) {
            case EVENT_TYPE_ON_SWITCH_PLAYER:
                // A player switch resets speed to 1; speed support depends on whether the player
                // type is PLAYER_TYPE_SELF.
                playSpeed = 1.0f;
                PlayerConfig.PlayerType type = (PlayerConfig.PlayerType) objects[0];
                boolean isSelfDs = type == PlayerConfig.PlayerType.PLAYER_TYPE_SELF;
                controller.updateSpeedPlay(isSelfDs, playSpeed);
                if (controller != null) {
                    controller.showPlaybackSpeed(playSpeed);
                }
                if (infoController != null) {
                    infoController.updateSpeedPlayTitle(playSpeed);
                }
                break;
            case EVENT_TYPE_SPEED_RENDER_WARNING:
                tipController.showBufferTip();
                break;
            case EVENT_TYPE_TOUCH_EVENT:
                // Only GestureAction payloads are acted on.
                if (objects[0] instanceof GestureAction) {
                    GestureAction gestureAction = (GestureAction) objects[0];
                    onGestureEvent(gestureAction);
                }
                break;
            default:
                break;
        }
        super.onPlayerEvent(event, objects);
    }

    private void hideControllerIfShown() {
        // Hides settings only when they are showing.
        if (controller != null && controller.isSettingVisible()) {
            controller.hideSettingView();
        }
    }

    private void setPlaySpeed(float speed) {
        Logger.i(TAG, "onSwitchSpeed before : " + playSpeed + ", target = " + speed);
        // Exact float compare; equal speeds leave player and UI untouched.
        if (playSpeed == speed) {
            return;
        }
        if (loftPlayer != null) {
            loftPlayer.setSpeed(speed);
        }
        playSpeed = speed;
        if (controller != null) {
            controller.showPlaybackSpeed(playSpeed);
        }
        if (infoController != null) {
            infoController.updateSpeedPlayTitle(playSpeed);
        }
        tipController.showSpeedTip(playSpeed);
    }

    private void handleActionUri(String action) {
        // Unparseable actions are dropped. Non-store hosts of the in-app scheme: "coupon" opens
        // the coupon dialog here and "close" does nothing; every other action goes to
        // jumpByAction.
        Uri uri = UriUtil.parseUri(action);
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        String host = UriUtil.getHost(action);
        //站内协议：优惠券和关闭在本页处理
        if ("imgotv".equals(scheme) && !"store".equals(host)) {
            if ("coupon".equals(host)) {
                handleVipTrySee();
                return;
            }
            if ("close".equals(host)) {
                return;
            }
        }
        jumpByAction(action);
    }

    private void jumpByAction(String action) {
        String videoId = null;
        String clipId = null;
        // Ids come from PlayerManager's current video info, not this player's videoInfoModel; the
        // clip id falls back to the playlist id.
        VideoInfoModel infoModel = PlayerManager.getInstance().getCurrentVideoInfo();
        if (infoModel != null && infoModel.getData() != null) {
            videoId = infoModel.getData().getVideoId();
            clipId = StringUtils.isEmpty(infoModel.getData().getClipId())
                    ? infoModel.getData().getPlId() : infoModel.getData().getClipId();
        }
        SchemaJumper.jumpWithSource(action, "10307", "3", videoId, clipId);
    }


    /**
     * Receives navigation requests from the player's menu.
     */
    private class PlayerListener implements PlayerEventListener.NavigationListener {
        @Override
        public void onPlaybackViewChanged(boolean isVisible) {
            // The pause ad tip is shown only while the playback view is hidden.
            if (adController != null) {
                adController.setPauseTipVisible(!isVisible);
            }
        }

        @Override
        public void onPlayNext() {
            playNextVideo(playerData, context);

        }

        @Override
        public void onShowEpg() {
            if (controller != null) {
                controller.setSettingChildVisible(1);
            }

        }

        @Override
        public void onShowCast() {
            if (throwScreenListener == null) {
                throwScreenListener = new ThrowScreenControllerView.DeviceSelectListener() {
                    @Override
                    public void onDeviceNameSelected(String name) {
                        controller.showThrowScreenTip(name);
                        loftPlayer.pause();
                    }
                };
            }
            controller.setThrowScreenListener(throwScreenListener);
            loftPlayer.hideMenu();
        }

        @Override
        public void onShowSettings() {
            if (controller != null) {
                controller.setSettingChildVisible(2);
            }
        }

        @Override
        public void onShowDetail() {
            if (activity != null) {
                VodJumper.jumpToVodDetail(activity);
            }
        }
    }

    /**
     * Runs on the main looper. Order matters: the adjust type is set on player before
     * loftPlayer.init(player, ...), the quality list and target quality are set before
     * openPlayer, and the preview limit is set before the start position is built.
     */
    private class AuthStartRunnable implements Runnable {

        /**
         * Written by startPlayVideo just before posting.
         */
        AuthInfo2 authModel;
        boolean fromAuth;

        @Override
        public void run() {
            // Menu functions and infoController are registered on each run.
            if (authModel != null) {
                FunctionRegistry.register(new DefaultMenuConfig());
                FunctionRegistry.register(new TouchPlayerConfig());
                FunctionRegistry.register(infoController);
                AuthInfo2 model = authModel;
                if (loftPlayer == null || model == null) {
                    return;
                }
                Logger.i(TAG, "onAuthInfo url : " + model.getUrl());
                //设置比例
                if (supportsResume()) {
                    player.setDecoder(PlayerSettings.getRatio());
                } else {
                    Rect rect = rectController.getCurrentRect();
                    player.setDecoder(new AdjustType(4, rect));
                }
                loftPlayer.setup(player, context);

                //清晰度列表
                onPlayerSwitch();
                // The player gets its own copy of the quality list.
                if (qualityList != null && qualityList.size() > 0) {
                    List<QualityInfo> qualityListTemp = new ArrayList<>();
                    qualityListTemp.addAll(qualityList);
                    loftPlayer.setQualityList(qualityListTemp);
                }
                //清晰度控制
                QualityInfo quality = bitStreamController.getSelectedBitStream();
                infoController.switchQuality(quality);
                loftPlayer.showQuality(quality);

                // The preview limit applies only to trailers and converts seconds to ms: 360 gives
                // 360000.
                int previewRange = -1;
                if (isTrailer) {
                    previewRange = model.getPreviewDuration();
                }
                if (previewRange > 0) {
                    Logger.i(TAG, "onAuthInfo preview range : " + previewRange);
                    loftPlayer.setPreviewTime(previewRange * 1000);
                }

                // DRM reporting uses -1 as stream when no quality is selected, and the playlist id
                // when the clip id is 0 or less.
                if (model.getDrmFlag() != null && model.getDrmFlag().equals("1")) {
                    String currenPlayId = PlayerManager.getInstance().getCurrentPlayId();

                    int retry = model.getRetry();
                    DrmReportEvent.init(null != quality ? quality.getStream() : -1, currenPlayId, playerData.getPartId(),
                            playerData.getClipId() > 0 ? playerData.getClipId() : playerData.getPllid(),
                            getFirstLevelId(), retry);
                }

                //加载视频
                openPlayer(createPlayerInfo(model, fromAuth));
                Logger.i(TAG, "send loading event to voice");
                sendVoiceResult("startLoading");
            }
        }
    }

    /**
     * Reports only the part of a like-list range beyond the last reported one.
     */
    private class LikeListRunnable implements Runnable {
        VideoLikeListModel likeModel;
        int startIndex;
        int endIndex;
        int[] requestRange;

        @Override
        public void run() {
            //只上报超出上次上报区间的部分
            if (requestRange != null) {
                // Example: last [0, 9], new 5..14 reports 10..14. Last [5, 14], new 0..3 reports
                // 0..3. When the new range grows on both sides only the upper extension is
                // reported.
                if (endIndex > requestRange[1]) {
                    int end = endIndex;
                    int start = startIndex > requestRange[1] ? startIndex : requestRange[1] + 1;
                    reportLikeList(likeModel, start, end);
                } else if (startIndex < requestRange[0]) {
                    int end = endIndex < requestRange[0] ? endIndex : requestRange[0] - 1;
                    int start = startIndex;
                    reportLikeList(likeModel, start, end);
                }
            } else {
                reportLikeList(likeModel, startIndex, endIndex);
            }
            // The stored range is replaced even when nothing was reported.
            requestRange = new int[]{startIndex, endIndex};
        }
    }

    private class SettingListener implements PlayerSettingListener {
        @Override
        public void onShow() {
            Logger.i(TAG, "onVodSettingMeunShow");
            if (loftPlayer != null) {
                loftPlayer.hideMenu();
                loftPlayer.hideLoading();
            }
            if (controller != null) {
                controller.hideTrySeeTip();
            }
            if (tipController != null) {
                tipController.hideContinuePlayTip();
            }
        }

        @Override
        public void onDismiss() {
            Logger.i(TAG, "onVodSettingMeunHide");
            if (controller != null) {
                controller.showTrySeeTip();
            }
        }

        @Override
        public void onScaleChanged(AdjustType ratio) {
            player.setDecoder(ratio);
            loftPlayer.setAdjustType(ratio);
        }

        @Override
        public void onQualityChanged(QualityInfo quality) {
            onQualityClick(quality);
        }

        @Override
        public void onItemChanged(ItemData item) {
            reportStay();
            onItemClick(item);
        }

        @Override
        public void onSpeedChanged(float speed) {
            setPlaySpeed(speed);
        }
    }

    /**
     * Pausing queues the pause ad; starting hides it and resumes any ad.
     */
    private class PauseListener implements PlayerEventListener.StateListener {

        @Override
        public void onStateChanged(boolean pause) {
            if (pause) {
                Logger.i(TAG, "VodOnPauseListener vod player on Pause");
                notifyPauseAd();
            } else {
                Logger.i(TAG, "VodOnStartListener vod player on Start");
                if (adController != null) {
                    adController.hidePauseAd();
                    adController.resumeAd();
                }
            }
        }
    }

    /**
     * Menu visibility toggles the try-see tip; showing the menu also hides settings.
     */
    private class MenuListener extends EmptyPlayerListener {
        @Override
        public void onMenuHide() {
            Logger.i(TAG, "onMenuHide");
            if (controller != null) {
                controller.showTrySeeTip();
            }
        }

        @Override
        public void onMenuShow() {
            Logger.i(TAG, "onMenuShow");
            if (controller != null) {
                controller.hideTrySeeTip();
            }
            hideControllerIfShown();
        }

        @Override
        public void onScalingChanged(AdjustType scaleType) {
            player.setDecoder(scaleType);
        }

        @Override
        public void onQualitySelected(QualityInfo qualityInfo) {
            onQualityClick(qualityInfo);
        }
    }

}
