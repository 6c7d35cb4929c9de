/*
 * Runs the main on-demand video playback page on top of BaseVodPlayer. initPlayerView stacks an ad
 * layer, a float layer and an overlay layer over the root view. onAuthResult then either shows a
 * background image, exits, starts a front ad, or starts the core player through startPlayVideo on
 * the main thread, using a PlayerInfo whose start position comes from trailer, history or
 * skip-opening state. Key events, lifecycle calls and voice commands all go through the same
 * player, overlay and ad controllers. initPlayerView must run before setVideoModel or key
 * dispatch, because those use the containers and the OverlayController it creates.
 */
package com.cyvenor.tv.vod.player.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.DeviceStatus;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener.NavigationListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener.StateListener;
import com.cyvenor.tv.sdk.playerframework.function.ActionFunction;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.coreplay.DrmReportEvent;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.card.CardListController;
import com.cyvenor.tv.sdk.templateview.item2.FocusHolder;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.voice.listener.IVodPlayPageVoiceListener;
import com.cyvenor.tv.sdk.voice.manager.VoiceServiceManager;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.event.EmptyPlayerListener;
import com.cyvenor.tv.vod.player.controllers.OverlayController;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.player.controllers.callback.AdStartInfo;
import com.cyvenor.tv.vod.player.controllers.callback.ControllerListener;
import com.cyvenor.tv.vod.player.controllers.callback.SwitchListener;
import com.cyvenor.tv.vod.player.overlay.DefaultMenuConfig;
import com.cyvenor.tv.vod.player.overlay.ThrowScreenPlayerConfig;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;

/**
 * Also serves as the page's voice listener: initPlayerView registers it under "1003" and onDestroy
 * unregisters it under the same key, so voice commands arrive only between those calls.
 */
public class VodPlayer extends BaseVodPlayer implements IVodPlayPageVoiceListener {

    /**
     * Holds front-ad views. setVideoModel clears it and makes it visible on every open, and
     * onAuthResult and onFrontAd pass it to adController.startFrontAd.
     */
    private ViewGroup adContainer;

    /**
     * Owned by the OverlayController built in initPlayerView. It is added to the root view last,
     * so by default it is drawn above the ad and float layers.
     */
    private ViewGroup overlayContainer;

    /**
     * Passed to openVod on each setVideoModel call; it is added between the ad and overlay layers.
     */
    private ViewGroup floatContainer;

    private OverlayController controller;

    /**
     * Set in onResume and read in onStop, which reports the difference as the time spent on the
     * page since the last resume.
     */
    private long resumeTime;

    /**
     * Every posted player start and voice action runs on the main looper through this handler.
     * startPlayVideo clears its queue before posting, and onDestroy clears it again so no queued
     * runnable touches released controllers.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public VodPlayer(Context context, ViewGroup container) {
        super(context, container);
    }

    /**
     * Opening a new item resets the overlay, shows loading and labels it with the part and clip
     * ids, then clears the ad layer before handing the item to openVod. The pending playbackEvent
     * is passed through once and then replaced with STOP_PLAY. An IllegalStateException from the
     * open shows the open-error dialog instead.
     */
    @Override
    public void setVideoModel(IBasicVideoModel item) {
        Logger.info("VodBasePlayer", "open");
        if (controller != null) {
            controller.reset();
            onPlayerSwitch();
            if (item instanceof VodPlayerData) {
                VodPlayerData data = (VodPlayerData) item;
                // Adding an empty string turns both numeric ids into text for the loading label.
                controller.setLoadingText(data.getPartId() + "", data.getClipId() + "");
            }
        }
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        try {
            super.openVod(item, floatContainer, playbackEvent);
            // This is reached only when openVod returns normally. If it throws, playbackEvent
            // keeps its old value and continue-play is left as it was.
            playbackEvent = PlayerUtils.PlaybackEvent.STOP_PLAY;
            if (controller != null) {
                // Continue-play is turned off when the page was reached from an ad jump, as
                // isFromAdJump reports.
                controller.setContinuePlayDisabled(isFromAdJump());
            }
        } catch (IllegalStateException e) {
            Logger.error("VodModule", "open video failed, error play params.");
            showOpenError();
        }
    }

    @Override
    protected int getPlayerType() {
        // Tells the base player and PlayerManager that this instance runs in the primary mode.
        return PlayerManager.MODE_PRIMARY;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The pay dialog gets the first look at every key, so a confirm it claims never reaches
        // the overlay, ads or core player.
        if (payDialogController.handleConfirmKey(keyEvent)) {
            return true;
        }
        // Both flags are read once here, before any handler can hide the overlay or tip. All later
        // checks use the state as it was when the key arrived.
        boolean isOverlayShowing = controller.isOverlayShowing();
        boolean isContinuePlaySpecialKey = controller.isContinuePlayTipShowing();
        if (controller.isNavigationKey(keyEvent) && isOverlayShowing) {
            return controller.handleKeyEvent(keyEvent);
        }
        // With touch mode enabled, BACK is not consumed by the continue-play tip. The loft player's
        // result is also discarded, so the key always falls through to the caller.
        if (isContinuePlaySpecialKey && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_UP
                && !FeatureFlags.isTouchModeEnabled()) {
            return controller.dismissContinuePlayTip();
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && loftPlayer != null && loftPlayer.isPlaybackBarShowing()) {
            boolean isHandled = loftPlayer.onKeyEvent(keyEvent);
            return FeatureFlags.isTouchModeEnabled() ? false : isHandled;
        } else if (adController.handleKeyEvent(keyEvent)) {
            Logger.info("MgtvVodPlayer", "isAdKeyEvent");
            return true;
        } else if (!isOverlayShowing && isTrailer && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN && !loftPlayer.isPlaybackBarShowing()) {
            return buyVipOnCenterKey();
        }
        boolean isMenuClosed = false;
        if (isOverlayShowing && controller.isNavigationKey(keyEvent)) {
            // through, to control overlay key event.
        } else {
            Logger.info("MgtvVodPlayer",
                    "mPlayer.dispatchKeyEvent,isInMidProcess:" + midAdPlaying + ",isInOriginProcess:" + frontAdPlaying);
            // The core player sees the key only when neither a front nor a mid ad is playing. Its
            // true result is read as "menu closed" and becomes this method's return value.
            isMenuClosed = (!midAdPlaying && !frontAdPlaying) && loftPlayer.onKeyEvent(keyEvent);
        }
        // When the core player consumed a key while the overlay was up, the overlay is hidden.
        // MENU also hides the try-see tip so the two do not show together.
        if (isMenuClosed && isOverlayShowing) {
            controller.hideOverlay();
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                controller.hideTrySeeTip();
            }
        }
        // A DOWN key that nothing else used, with no overlay showing, opens the overlay. The
        // loading view is hidden and FocusHolder takes focus first, and the ad's press-down tip is
        // hidden while an ad plays. The key then counts as consumed.
        if (!isMenuClosed && !isOverlayShowing && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (loftPlayer != null) {
                loftPlayer.hideLoading();
            }
            FocusHolder.getInstance().requestFocus();
            controller.showOverlayWithOptions(false, true, vipMark);
            if (adController != null && adController.isAdPlaying()) {
                adController.hidePressDownTip();
            }
            return true;
        }
        return isMenuClosed;
    }

    /**
     * Seeks in place on the current player without reopening. The overlay's onSeek callback uses
     * this, whereas seekTo below restarts the whole stream.
     */
    public void seekVideo(int position) {
        if (loftPlayer != null) {
            Logger.debug("MgtvVodPlayer", "seekVideo " + position);
            loftPlayer.seekTo(position);
        }
    }

    @Override
    public void initPlayerView() {
        try {
            // Base setup runs first so loftPlayer exists before bindPlayerListeners uses it. If
            // anything here throws IllegalStateException, the open-error dialog is shown and any
            // fields not yet assigned stay null.
            super.initPlayerView();
            registerPayObserver();
            adContainer = new ScaleFrameLayout(activity);
            overlayContainer = new ScaleFrameLayout(activity);
            floatContainer = new ScaleFrameLayout(activity);

            // The decoder starts from the saved ratio in PlayerSettings. Later
            // PlayerControlCallback.onScalingChanged replaces it when the user picks another
            // scaling.
            player = new P2pPlayerConfig();
            player.setDecoder(PlayerSettings.getRatio());

            controller = new OverlayController(overlayContainer, activity, controllerListener);

            bindPlayerListeners();
            addVideoViews();
            // Registering here and unregistering in onDestroy bounds the window in which the voice
            // methods below can be called.
            VoiceServiceManager.registerVoiceListener("1003", this);
            // In touch mode the overlay's pay click also starts the VIP purchase flow.
            if (FeatureFlags.isTouchModeEnabled()) {
                controller.setPayClickCallback(new SwitchListener() {
                    @Override
                    public void onSwitch() {
                        buyVipOnCenterKey();
                    }
                });
            }
        } catch (IllegalStateException e) {
            showOpenError();
        }
    }

    /**
     * Views are added in this order, so the overlay sits on top, the float layer in the middle and
     * the ad layer at the bottom.
     */
    private void addVideoViews() {
        getRootView().addView(adContainer);
        getRootView().addView(floatContainer);
        getRootView().addView(overlayContainer);
    }

    /**
     * Fresh listener instances are attached on each call. seekTo calls this again after stopping
     * the player, so the restarted stream reports to this page.
     */
    private void bindPlayerListeners() {
        loftPlayer.setStateListener(new VodPauseListener());
        loftPlayer.setMenuListener(new PlayerControlCallback());
        loftPlayer.setNavigationListener(new VodAdListener());
    }

    /**
     * Rather than seeking in place, this stops the player and restarts the current stream from the
     * new position. It does nothing while a url-type background image is showing. Ads are resumed
     * at the end whether or not a restart happened.
     */
    @Override
    public void seekTo(int position) {
        if (controller != null && controller.isShowingBackground()) {
            return;
        }
        if (playerData != null) {
            loftPlayer.stop();
            bitStreamController.setReady(false);
            bindPlayerListeners();
            onPlayerSwitch();
            // Preview streams get historyPosition -1, so buildPlayerInfo skips the history branch
            // and a trailer restarts from 0. Full streams resume at the requested position, and
            // startPlayVideo is called with tips off.
            if (currentBitStream != null && currentBitStream.isPreview()) {
                historyPosition = -1L;
            } else {
                historyPosition = position;
            }
            startPlayVideo(currentBitStream, false);
        }
        if (adController != null) {
            adController.resumeAd();
        }
    }

    @Override
    protected void onPayFinished() {
        // Pay flows started from a quality choice are not handled here. For those, no reopen,
        // resume or tip update takes place.
        if (bitStreamController.isFromQualityPay()) {
            return;
        }
        // If payment did not succeed, the pay dialog is shown again if it is still open; otherwise
        // playback just resumes. If payment succeeded, the ads, dialog and overlay are reset and
        // the item is reopened. When mIsRestOnStop is set, it reopens from stopTime.
        if (!paySucceeded) {
            if (payDialogController != null && payDialogController.hasTipView()) {
                payDialogController.updateTipState(true);
                Logger.info("MgtvVodPlayer", "resumeByPayUpdate,show vip bg");
            } else {
                Logger.info("MgtvVodPlayer", "resumeByPayUpdate,resume play");
                onResumePlay();
            }
        } else {
            Logger.info("MgtvVodPlayer", "resumeByPayUpdate,call open");
            if (adController != null) {
                adController.resetAds(1);
            }
            if (payDialogController != null) {
                payDialogController.dismissTip();
            }
            if (controller != null) {
                Logger.error("OverLayController", "initObserve hideTrySeeTip");
                controller.hideTrySeeTip();
                controller.resetOverlay();
            }
            // With mIsRestOnStop set, the reopen starts from the position saved at stop, because
            // buildPlayerInfo takes its history branch for any historyPosition of 0 or more.
            if (mIsRestOnStop) {
                historyPosition = stopTime;
            }
            if (playerData != null) {
                // Reopening goes through setVideoModel, which again resets the overlay and ad
                // layer before openVod.
                setVideoModel(playerData);
            }
        }
    }

    /**
     * Receives OverlayController's callbacks and routes them back to the ad controller, seek,
     * coupon dialog and card list of this page.
     */
    private ControllerListener controllerListener = new ControllerListener() {

        @Override
        public void onDismiss() {
            // When the overlay goes away, the ad's press-down tip comes back; it was hidden when
            // the overlay opened on DOWN.
            adController.showPressDownTip();
        }

        @Override
        public void onSettingClick() {
            handleSettingClick();
        }

        // Closing the overlay hides it, brings back the try-see tip and restores any ad hidden
        // for it.
        @Override
        public void onClose() {
            controller.hideOverlay();
            controller.showTrySeeTip();
            adController.showPressDownTip();
        }

        @Override
        public void onCouponResult(boolean isSuccess) {
            // The coupon dialog shows whether the coupon use succeeded, together with the current
            // coupon count.
            showCouponDialog(isSuccess, getCouponCount());
        }

        @Override
        public void onSeek(int position) {
            seekVideo(position);
        }

        @Override
        public void onShowCards() {
            cardController.reloadCards();
        }
    };


    /**
     * Core-player menu callbacks: the try-see tip is shown when the menu hides and hidden when it
     * shows, so the two never overlap. Scaling changes go to the player config, and quality picks
     * go to onQualityClick.
     */
    private class PlayerControlCallback extends EmptyPlayerListener {
        @Override
        public void onMenuHide() {
            if (controller != null) {
                controller.showTrySeeTip();
            }
        }

        @Override
        public void onMenuShow() {
            if (controller != null) {
                controller.hideTrySeeTip();
            }
        }

        @Override
        public void onScalingChanged(AdjustType type) {
            player.setDecoder(type);
        }

        @Override
        public void onQualitySelected(QualityInfo info) {
            onQualityClick(info);
        }
    }

    /**
     * Navigation callbacks from the core player. Only playback-view changes act: the ad pause tip
     * is visible exactly when the playback view is not.
     */
    private class VodAdListener implements NavigationListener {
        @Override
        public void onShowDetail() {
        }

        @Override
        public void onPlaybackViewChanged(boolean isShow) {
            if (adController != null) {
                adController.setPauseTipVisible(!isShow);
            }
        }

        @Override
        public void onShowCast() {

        }

        @Override
        public void onShowSettings() {

        }

        @Override
        public void onPlayNext() {

        }

        @Override
        public void onShowEpg() {

        }
    }


    /**
     * Attached as the core player's state listener in bindPlayerListeners, so it fires on each
     * pause and resume of the main video.
     */
    private class VodPauseListener implements StateListener {
        @Override
        public void onStateChanged(boolean isPause) {
            // Pausing shows the pause ad; resuming hides it and resumes the ad controller.
            if (isPause) {
                Logger.info("MgtvVodPlayer", "VodOnPauseListener vod player on Pause");
                showPauseHint();
            } else {
                Logger.info("MgtvVodPlayer", "VodOnStartListener vod player on Start");
                if (adController != null) {
                    adController.hidePauseAd();
                    adController.resumeAd();
                }
            }
        }
    }


    @Override
    protected void onItemClick(ItemData data) {
        // Clicking a card item opens a new playback page for that item rather than switching the
        // stream in place.
        VodJumper.jumpToVodPlayer(context, data);
    }

    @Override
    protected void onFrontAdFrame() {
        // The first front-ad frame replaces the overlay's loading view.
        Logger.info("MgtvVodPlayer", "onAdStart ");
        if (controller != null) {
            controller.hideLoading();
        }
    }

    @Override
    protected void onFrontAdResult(boolean isSuccess) {
        Logger.info("MgtvVodPlayer", "onAdFinished isSuccess " + isSuccess);
        onPlayerSwitch();
        if (currentBitStream != null) {
            startPlayVideo(currentBitStream, true);
        } else {
            VodPlayUtils.showFinishDialog(activity, "2010201",
                    ErrorDialogUtils.getErrorMessage("2010201"), null);
        }
    }

    @Override
    protected String getPlayPage() {
        // This page id is what onPause passes to reportPlayerEvent.
        return "I";
    }

    @Override
    public void onPause() {
        pauseTime = TimeUtil.now();
        isPaused = true;
        if (adController != null && adController.isAdPlaying()) {
            Logger.info("MgtvVodPlayer", "onPause ad");
            adController.pauseAd();
        }
        super.onPause();
        reportPlayerEvent(getPlayPage());
    }

    @Override
    public void onResume() {
        resumeTime = TimeUtil.now();
        Logger.debug("MgtvVodPlayer", "onResume" + resumeTime);
        if (loftPlayer != null && firstFrameShown) {
            Logger.info("MgtvVodPlayer", "send play event to voice when activity onResume");
        }
        if (pendingPlay) {
            pendingPlay = false;
            onPayFinished();
        } else {
            onResumePlay();
        }
        resumePending = false;
        isPaused = false;
        pauseTime = 0L;
    }

    @Override
    public void onStop() {
        resumePending = true;
        super.onStop();
        VoiceServiceManager.sendResult("exitPlay");
        long stayTime = TimeUtil.now() - resumeTime;
        Logger.debug("MgtvVodPlayer", "onStop stayTime = " + stayTime);
        reportPosition(stayTime);
    }


    @Override
    public void onDestroy() {
        VoiceServiceManager.unregisterVoiceListener("1003");
        releaseControllers();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        unregisterPayObserver();
        super.onDestroy();
        VoiceServiceManager.sendResult("exitPlay");
    }

    @Override
    protected void onTemplateEvent(CardListController cardList) {
        // After the base handling, the overlay gets the card list so it can show the cards.
        super.onTemplateEvent(cardList);
        controller.bindCardList(cardList);
    }

    @Override
    protected void onTrialEnd() {
        // After the base trial-end handling, the overlay is hidden.
        super.onTrialEnd();
        controller.hideOverlay();
    }

    /**
     * While an ad plays, the setting click only shows a toast. Otherwise playback starts and the
     * overlay closes. adController and controller must already exist.
     */
    protected void handleSettingClick() {
        if (adController.isAdPlaying()) {
            String tipForAd = activity.getString(R.string.vod_player_press_setting_ad_playing_tip);
            MgtvToast.makeToast(activity, tipForAd,
                    1, R.drawable.vodplayer_tip_icon).show();
        } else if (loftPlayer != null) {
            loftPlayer.start();
            controller.hideOverlay();
        }
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, Object... object) {
        switch (event) {
            case EVENT_TYPE_TOUCH_EVENT:
                if (object[0] instanceof GestureAction) {
                    onGestureEvent((GestureAction) object[0]);
                }
                break;
            default:
        }
    }

    @Override
    protected void onPlaying() {
        if (controller != null) {
            loftPlayer.hideLoading();
            boolean isCloseEpg = false;
            // 控制 EPG 不显示
            if (playerData != null && playerData.getVodJumpParams() != null) {
                isCloseEpg = playerData.getVodJumpParams().isCloseEpg();
            }
            Logger.info("MgtvVodPlayer", "onPlayerFirstFrame isCloseEpg = " + isCloseEpg);
            if (!isCloseEpg) {
                controller.showOverlay(vipMark);
            } else {
                controller.hideLoading();
                controller.showContinuePlayTipView();
            }
        }
        resetQuality();
        showMidHint();
    }

    @Override
    protected void onPlayerSwitch() {
        if (controller != null) {
            controller.showLoading();
        }
    }

    @Override
    protected void onLoadingStart() {
        Logger.info("MgtvVodPlayer", "send pause play event to voice");
        // Loading start and ready-to-show are forwarded to the voice service as pause and start
        // results.
        VoiceServiceManager.sendResult("pausePlay");
    }

    @Override
    protected void onReadyShow() {
        Logger.info("MgtvVodPlayer", "send start play event to voice");
        VoiceServiceManager.sendResult("startPlay");
    }

    @Override
    protected void onAuthResult(AuthInfo2 authInfo) {
        Logger.info("MgtvVodPlayer", "onAuthFinished");
        if (authInfo == null) {
            Logger.error("MgtvVodPlayer", "onAuthFinished but data is null.");
            return;
        }
        if (handleUrlType(authInfo)) {
            return;
        }
        // All four must hold for the exit: a preview stream, OTT DRM, DRM root control and a
        // rooted device. Any one false lets playback go on.
        boolean isOverRoot = authInfo.isPreview() && authInfo.isOttDrm() && authInfo.isDrmRootControl() && DeviceStatus.isRooted();
        if (isOverRoot) {
            controller.onExit();
            return;
        }
        controller.updateBitStream(authInfo.getQualityInfo());
        dealTrySee(authInfo.isPreview(), videoInfoData);
        // The earliest true branch wins. For example, with the stream not ready and cdnRetryCount
        // 1, the video starts with tips off and no ad, and the feature, skip and outside-jump
        // checks are never reached.
        if (bitStreamController.isReady()) {
            startPlayVideo(authInfo, true);
        } else if (cdnRetryCount > 0) {
            startPlayVideo(authInfo, false);
        } else if (VodPlayUtils.isFeatureEnabled()) {
            MgtvToast.makeToast(activity, activity.getString(R.string.vod_player_ad_head),
                    1, R.drawable.vodplayer_tip_icon).show();
            startPlayVideo(authInfo, true);
        } else if (playerData != null && playerData.isSkipFrontAd()) {
            startPlayVideo(authInfo, true);
        } else if (playerData != null && playerData.isFromOut()
                && !ServerSideConfigs.showAdInOutJump()) {
            startPlayVideo(authInfo, true);
        } else {
            Logger.info("MgtvVodPlayer", "start ad");
            // When no rule skips it, the front ad plays first. The main video starts later from
            // onFrontAdResult.
            adController.startFrontAd(adContainer, playerData, adCallback, true, null, true, frontAdCallback, midAdCallback, true, isVipMark(), isPreviewing());
        }
    }

    @Override
    protected void playNextVideo(VodPlayerData data, Context context) {
        // Moves to the next item of the current playerData using this page's context.
        VodJumper.jumpToNext(playerData, this.context);
    }

    /**
     * 开始播放
     *
     * @param model    data model to start play.
     * @param showTips 是否显示提示.
     */
    private void startPlayVideo(final AuthInfo2 model, final boolean showTips) {
        if (model == null) {
            Logger.error("MgtvVodPlayer", "startPlayeVideo model is null");
            return;
        }
        // Clearing the queue means only the latest start runs when several arrive quickly. It also
        // drops any voice play or pause runnable still waiting on this handler.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Menu, info and action functions are registered again on each start. The action
                // function's only active entry reopens the overlay with the EPG.
                FunctionRegistry.register(new ThrowScreenPlayerConfig());
                FunctionRegistry.register(new DefaultMenuConfig());
                FunctionRegistry.register(infoController);
                FunctionRegistry.register(new ActionFunction() {

                    @Override
                    public void switchToPrevious() {
                    }

                    @Override
                    public void switchToNext() {
                    }

                    @Override
                    public void showEpgView() {
                        if (controller != null && loftPlayer != null) {
                            loftPlayer.hideLoading();
                            controller.showOverlayWithOptions(false, true, vipMark);
                        }
                    }
                });
                if (loftPlayer != null) {
                    Logger.info("MgtvVodPlayer",
                            "handle post start : " + Thread.currentThread().getName());
                    Logger.info("MgtvVodPlayer", "onAuthInfo url : " + model.getUrl());
                    loftPlayer.setup(player, activity);
                    onPlayerSwitch();
                    // The player gets a copy, so later changes to qualityList do not change the
                    // list it holds.
                    if (qualityList != null && qualityList.size() > 0) {
                        ArrayList<QualityInfo> tempList = new ArrayList<>(qualityList);
                        loftPlayer.setQualityList(tempList);
                    }
                    // The overlay, info controller and player all take the same current stream
                    // from bitStreamController, so they show one quality.
                    QualityInfo qualityInfo = bitStreamController.getCurBitStream();
                    controller.updateBitStream(qualityInfo);
                    infoController.switchQuality(qualityInfo);
                    loftPlayer.showQuality(qualityInfo);
                    // The preview duration is in seconds and is only applied to trailers. For
                    // example, 360 becomes setPreviewTime(360000). The -1 for non-trailers skips
                    // the range.
                    int limitTime = isTrailer ? model.getPreviewDuration() : -1;
                    if (limitTime > 0) {
                        Logger.info("MgtvVodPlayer", "onAuthInfo preview range : " + limitTime);
                        loftPlayer.setPreviewTime(limitTime * 1000);
                    }
                    // DRM reporting starts only when the flag is "1". It uses the stream or -1
                    // when no quality is known, and uses the clip id when positive, otherwise the
                    // pllid.
                    if (model.getDrmFlag() != null && model.getDrmFlag().equals("1")) {
                        String suuid = PlayerManager.getInstance().getCurrentPlayId();
                        int retry = model.getRetry();
                        DrmReportEvent.init(qualityInfo != null ? qualityInfo.getStream() : -1,
                                suuid,
                                playerData.getPartId(),
                                playerData.getClipId() > 0 ? playerData.getClipId() : playerData
                                        .getPllid(),
                                getFirstLevelId(), retry
                        );
                    }
                    // The player is opened first and the voice service is then told loading has
                    // begun.
                    openPlayer(buildPlayerInfo(model, showTips));
                    Logger.info("MgtvVodPlayer", "send loading event to voice");
                    VoiceServiceManager.sendResult("startLoading");
                }
            }
        });
    }

    /**
     * 提供给播放器的PlayerInfo
     *
     * @param authInfo 鉴权成功后的数据
     * @param showTips 是否显示提示
     * @return PlayerInfo
     */
    private PlayerInfo buildPlayerInfo(AuthInfo2 authInfo, boolean showTips) {
        PlayerInfo playerInfo = new PlayerInfo();
        if (authInfo != null) {
            loftPlayer.initPlayer(playerInfo, authInfo, videoInfoData);
            playerInfo.setVid(String.valueOf(playerData.getPartId()));
            // A ready bitstream controller means a quality switch, so the case type becomes
            // CHANGE_DEFINITION. A fresh open uses NORMAL.
            playerInfo.setCaseType(bitStreamController.isReady() ? PlayerUtils.SwitchMode.CHANGE_DEFINITION : PlayerUtils.SwitchMode.NORMAL);
            playerInfo.setVideoType(PlayerUtils.ContentType.VOD);
            playerInfo.setRetryIndex(authInfo.getRetry());
            playerInfo.setSuuid(PlayerManager.getInstance().getCurrentPlayId());
            Logger.info("MgtvVodPlayer", "getPlayerInfo mTrySeePosition: "
                    + couponPosition + ", mHistoryPosition:" + historyPosition
                    + ", mCurHeadPos:" + openingEndPosition
                    + ", isChangedStream : " + bitStreamController.isReady()
            );
            // Start position precedence: trailers start at 0 and reset couponPosition. Any
            // historyPosition of 0 or more is used next. Otherwise the skip-opening position is
            // used. For example, history -1, openingEndPosition 90000, skip enabled and no quality
            // switch start at 90000 and show the skip toast when showTips is true.
            if (isTrailer) {
                playerInfo.setStartPosition(0);
                couponPosition = 0;
            } else if (historyPosition >= 0) {
                playerInfo.setStartPosition((int) historyPosition);
                // The continue-play tip is set only on a fresh open, not on a quality switch that
                // resumes from history.
                if (!bitStreamController.isReady()) {
                    controller.setContinuePlayInfo(title, showTips);
                }
            } else if (openingEndPosition <= 0 || !PlayerSettings.isSkipHeadAndTail() || bitStreamController.isReady()) {
                // through
            } else {
                playerInfo.setStartPosition(openingEndPosition);
                if (showTips) {
                    MgtvToast.makeToast(activity, activity.getString(R.string.vod_player_skip_head),
                            1, R.drawable.vodplayer_tip_icon).show();
                }
            }

        }
        return playerInfo;
    }

    private boolean handleUrlType(AuthInfo2 data) {
        // A url-type result shows the url as a background image and returns true, so onAuthResult
        // stops before any ad or playback. Later seekTo calls are ignored while that background is
        // showing.
        if (data != null && data.getUrlType() == 2
                && controller != null) {
            controller.showBackgroundImage(data.getUrl());
            return true;
        }
        return false;
    }

    private void dealTrySee(boolean isPreview, VideoInfoDataModel dataModel) {
        // With no video info, isTrailer and the overlay's try-see state are left as they were.
        if (dataModel == null) {
            Logger.error("MgtvVodPlayer", "dealTrySee error dataModel is null");
            return;
        }
        // isTrailer set here decides the trailer key handling, the preview time limit and the zero
        // start position.
        isTrailer = isPreview;
        controller.setTrySeeEnabled(isTrailer);
        // Leaving preview mode resets the overlay so no trailer state remains on it.
        if (!isTrailer) {
            controller.resetOverlay();
        }
        Logger.info("MgtvVodPlayer", "dealTrySee isRetryStream : " + isTrailer);
    }

    private void resetQuality() {
        showHint("float");
    }

    private void showPauseHint() {
        showHint("pause");
    }

    private void showMidHint() {
        showHint("mid");
    }

    /**
     * Each hint only passes its tag to adController.addPendingTag; this class does not show
     * anything itself.
     */
    private void showHint(String id) {
        adController.addPendingTag(id);
    }

    /**
     * 试看时按OK键购买VIP
     *
     * @return boolean
     */
    private boolean buyVipOnCenterKey() {
        Logger.info("MgtvVodPlayer", "isTrySee center key"
                + " to buy vip, mVipVideoMark:" + vipMark
        );
        // A VIP mark of type three opens the coupon dialog. Any other mark opens the pay page
        // through onAuthError with fixed location codes. The key always counts as consumed.
        if (VodPlayUtils.isTypeThree(vipMark)) {
            showCouponDialog(false, getCouponCount());
        } else {
            onAuthError("10301", "3");
        }
        return true;
    }

    @Override
    protected void onFrontAd(AdStartInfo info) {
        // Unlike the call in onAuthResult, the caller's AdStartInfo fills the slot that takes
        // frontAdCallback there, and the flag before the VIP mark is false.
        adController.startFrontAd(adContainer, playerData, adCallback, true, null, true, info, midAdCallback, false, isVipMark(), isPreviewing());
    }

    @Override
    protected void onKeyAction(boolean isPlaying, boolean show, int keyCode) {
        if (controller != null) {
            controller.showOverlayWithOptions(isPlaying, show, keyCode);
        }
    }

    @Override
    protected void hideControls() {
        if (controller != null) {
            controller.hideOverlay();
        }
    }

    @Override
    protected boolean isControlsVisible() {
        return controller != null && controller.isOverlayShowing();
    }

    @Override
    protected boolean canHandleGesture() {
        // Gestures are always accepted on this page; onPlayerEvent passes them to onGestureEvent.
        return true;
    }

    @Override
    protected void onVideoInfoUpdate(VideoInfoModel model) {
        controller.updateTitle(model);
        if ((videoInfoData.getDetail() == null || videoInfoData.getDetail().size() == 0) && controller != null) {
            controller.hideIntroduceButton();
        }
        if (controller != null) {
            controller.setSourceTag(playerData.getVodJumpParams().getFpa());
        }
        updateAdInfo();
        if (model != null && model.getData() != null && model.getData().getVipInfoOtt() != null) {
            vipMark = model.getData().getVipInfoOtt().getMark();
        }
    }

    @Override
    protected void onVipEntry(VodVipDynamicEntryModel model) {
        if (controller != null) {
            // A null model passes a null bean to showVipEntry.
            VipDynamicEntryBean bean = null;
            if (model != null) {
                bean = model.getBean();
            }
            controller.showVipEntry(bean);
        }
    }

    @Override
    protected void onAuthError(String errorCode, String vipFtype) {
        if (loftPlayer == null || videoInfoData == null) {
            Logger.error("MgtvVodPlayer", "play status error : mVideoView is null");
            return;
        }
        String streamCode = null;
        if (bitStreamController != null && bitStreamController.getCurBitStream() != null) {
            int qualityStream = bitStreamController.getCurBitStream().getStream();
            streamCode = String.valueOf(qualityStream);
        }
        historyPosition = -1;
        PayJumperParams params = new PayJumperParams.PayJumperParamsBuilder()
                .partId(videoInfoData.getVideoId() + "")
                .vodId(StringUtils.isEmpty(videoInfoData.getClipId()) ?
                        videoInfoData.getPlId() : videoInfoData.getClipId())
                .productType("2")
                .quality(streamCode)
                .clocation(errorCode)
                .ftype(vipFtype)
                .build();
        PageJumper.openPay(params);
    }

    private void showOpenError() {
        // The finish dialog uses a fixed error code and its message from ErrorDialogUtils.
        VodPlayUtils.showFinishDialog(activity, "2010303",
                ErrorDialogUtils.getErrorMessage("2010303"), null);
    }

    @Override
    public boolean onPageVoiceStop() {
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean voicePlay() {
        Logger.info("MgtvVodPlayer", "voicePlay");
        if (loftPlayer == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.hideOverlay();
                loftPlayer.start();
            }
        });
        return true;
    }

    @Override
    public boolean voicePause() {
        Logger.info("MgtvVodPlayer", "voicePause");
        if (loftPlayer == null) {
            return false;
        }
        // The playback bar is shown through pauseWithPlaybackBar first. Only if the player still
        // reports playing is a full pause posted, and then the method returns true. Otherwise it
        // returns false.
        loftPlayer.pauseWithPlaybackBar();
        if (loftPlayer.isPlaying()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    controller.hideOverlay();
                    loftPlayer.pause();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 直接跳转到某一时刻播放
     *
     * @param sec text 快进至视频某个时刻，参数为String，含义为秒（整型）
     */
    @Override
    public boolean voiceForwardTo(String sec) {
        Logger.info("MgtvVodPlayer", "voiceForwardTo seconds = " + sec);
        // Negative values are rejected. Zero passes and seeks to the start.
        int seconds = VodPlayUtils.toInt(sec);
        if (seconds < 0) {
            Logger.info("MgtvVodPlayer", "voiceBackwardTo seconds = " + sec + " is invalid");
        } else if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            // The target in milliseconds is compared against getDuration(). For example, 120
            // seconds gives 120000, and the seek is refused with a toast if getDuration() is
            // below that. It still returns true because the command was handled.
            if (seconds * 1000 > getDuration()) {
                MgtvToast.makeToast(context,
                        context.getString(R.string.vod_player_cannot_execute_voice_seek_command), 1).show();
            } else {
                loftPlayer.seekTo(seconds * 1000);
            }
            return true;
        } else {
            Logger.error("MgtvVodPlayer", "voiceBackwardTo Player has not init!!!");
        }
        return false;
    }

    /**
     * 直接跳转到某一时刻播放
     *
     * @param sec text 快退至视频某个时刻，参数为String，含义为秒（整型）
     */
    @Override
    public boolean voiceBackwardTo(String sec) {
        Logger.info("MgtvVodPlayer", "voiceBackwardTo seconds = " + sec);
        // Absolute backward seeks are not checked against the duration; any value of 0 or more
        // seeks to that second.
        int seconds = VodPlayUtils.toInt(sec);
        if (seconds < 0) {
            Logger.info("MgtvVodPlayer", "voiceBackwardTo seconds = " + sec + " is invalid");
        } else if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            loftPlayer.seekTo(seconds * 1000);
            return true;
        } else {
            Logger.error("MgtvVodPlayer", "voiceBackwardTo Player has not init!!!");
        }
        return false;
    }

    /**
     * 播放页快进
     *
     * @param sec 快进时间，String，含义为秒（整型）
     */
    @Override
    public boolean voiceForwardBy(String sec) {
        Logger.info("MgtvVodPlayer", "voiceForwardBy seconds = " + sec);
        // Unlike the absolute seeks, zero is rejected here because a relative step of zero would
        // not move.
        int seconds = VodPlayUtils.toInt(sec);
        if (seconds <= 0) {
            Logger.info("MgtvVodPlayer", "voiceForwardBy seconds = " + sec + " is invalid");
        } else if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            // Both values are whole seconds after integer division. For example, getCurrentPosition()
            // 65400 and seconds 30 give 65 + 30 = 95. The seek runs only if getDuration() / 1000
            // is at least 95.
            int toSec = getCurrentPosition() / 1000 + seconds;
            if (toSec <= getDuration() / 1000) {
                loftPlayer.seekWithPlaybackBar(true, seconds * 1000);
            } else {
                MgtvToast.makeToast(context, context.getString(R.string.vod_player_cannot_execute_voice_seek_command), 1).show();
            }
            return true;
        } else {
            Logger.error("MgtvVodPlayer", "voiceForwardBy Player has not init!!!");
        }
        return false;
    }

    /**
     * 播放页快退
     *
     * @param sec 快退时间，String，含义为秒（整型）
     */
    @Override
    public boolean voiceBackwardBy(String sec) {
        Logger.info("MgtvVodPlayer", "voiceBackwardBy seconds = " + sec);
        // The step must be positive. Together with the check below it keeps the target at or above
        // zero.
        int seconds = VodPlayUtils.toInt(sec);
        if (seconds <= 0) {
            Logger.info("MgtvVodPlayer", "voiceBackwardBy seconds = " + sec + " is invalid");
        } else if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
            // For example, getCurrentPosition() 20000 and seconds 30 give 20 - 30 = -10. That is below
            // zero, so a toast is shown instead of seeking.
            int toSec = getCurrentPosition() / 1000 - seconds;
            if (toSec >= 0) {
                loftPlayer.seekWithPlaybackBar(false, seconds * 1000);
            } else {
                MgtvToast.makeToast(context, context.getString(R.string.vod_player_cannot_execute_voice_seek_command), 1).show();
            }
            return true;
        } else {
            Logger.error("MgtvVodPlayer", "voiceBackwardBy Player has not init!!!");
        }
        return false;
    }

    @Override
    public boolean voiceStop() {
        Logger.info("MgtvVodPlayer", "voiceStop ");
        if (loftPlayer == null) {
            return false;
        }
        onSeekToPreview();
        return true;
    }

    /**
     * Finishing is posted to the main handler, so onDestroy's queue clear can drop it if teardown
     * comes first.
     */
    private void onSeekToPreview() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public boolean voiceLastVideo() {
        Logger.info("MgtvVodPlayer", "voiceLastVideo ");
        // Previous, next and pick-episode commands report the result of the matching VodJumper
        // call. The episode index comes from VodPlayUtils.toInt.
        return VodJumper.jumpToLast(playerData, activity);
    }

    @Override
    public boolean voiceNextVideo() {
        Logger.info("MgtvVodPlayer", "voiceNextVideo ");
        return VodJumper.jumpToNext(playerData, activity);
    }

    @Override
    public boolean voicePickVideo(String text) {
        Logger.info("MgtvVodPlayer", "voicePickVideo  episode = " + text);
        int index = VodPlayUtils.toInt(text);
        return VodJumper.jumpToIndex(playerData, index, activity);
    }

    @Override
    public boolean voiceSwitchDefinition(String definition) {
        // Non-numeric definitions are ignored, and the command still reports success.
        if (StringUtils.isNumeric(definition)) {
            onQualityClick(new QualityInfo(Integer.parseInt(definition)));
        }
        return true;
    }

    @Override
    public boolean voiceRecordStateChanged(String state) {
        // Playback resumes after recording only if this method paused it. paused guards
        // against resuming a video the user had paused.
        if ("status_record_start".equals(state)) {
            // paused is set only when this call stops a playing video. The end branch then resumes
            // just that case.
            if (loftPlayer.isPlaying()) {
                paused = true;
                voicePause();
            }
        } else if ("status_record_end".equals(state) && paused) {
            paused = false;
            voicePlay();
        }
        return true;
    }

    @Override
    protected void onPayAction(@NonNull String action) {
        // The prompt's button goes where its action says, as on the dynamic page.
        SchemaJumper.jumpWithSource(action, "10307", "3", videoInfoData == null ? null : videoInfoData.getVideoId(),
                videoInfoData == null ? null : videoInfoData.getClipId());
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
}
