/*
 * Runs a live TV player: it wraps a player overlay from the player factory, passes lifecycle calls
 * to it, and reports playback, buffering, errors and page views. The caller attaches an activity,
 * containers, window controller and loading view. It then calls release(), which registers with
 * the event bus, builds the controllers and report objects and calls setupPlayer to attach views,
 * configure the overlay and register this object as its listener. setVideoModel stores the
 * LivePlayerData that startPlay later turns into a PlayerInfo, and the first frame starts a
 * five-minute heartbeat that gates buffering and completion reports. Choosing a quality may pass
 * through a VIP pay dialog before a subclass performs the switch, and a ChangeQualityEvent either
 * reloads the player or rolls the quality back. reset tears everything down and nulls the overlay,
 * so most later calls become no-ops.
 */
package com.cyvenor.tv.live.player;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.player.gesture.VolumeBrightnessHelper;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.data.model.DrmInfoModel;
import com.cyvenor.tv.live.data.model.eventModel.CDNApiResultEvent;
import com.cyvenor.tv.live.data.model.eventModel.CategoryListEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChangeQualityEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChannelTipDataGetEvent;
import com.cyvenor.tv.live.data.model.eventModel.EmptyEvent;
import com.cyvenor.tv.live.data.model.eventModel.PopupViewToShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.StationDataGetEvent;
import com.cyvenor.tv.live.player2.LiveMenuConfig;
import com.cyvenor.tv.live.player2.LivePlayerAdapter;
import com.cyvenor.tv.live.player2.LiveViewBuilder;
import com.cyvenor.tv.live.controller.AuthController;
import com.cyvenor.tv.live.controller.CategoryListController;
import com.cyvenor.tv.live.controller.PlayBillController;
import com.cyvenor.tv.live.overlay.LiveWindowController;
import com.cyvenor.tv.live.report.ErrorObjectFactory;
import com.cyvenor.tv.live.report.LivePageReportInfo;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.report.model.CdnApiResultModel;
import com.cyvenor.tv.live.report.model.PlayData;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.JumpUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.QualityHelper;
import com.cyvenor.tv.live.util.RepeatHandler;
import com.cyvenor.tv.live.util.ToastUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.playerframework.view.PlayLoadingView;
import com.cyvenor.tv.sdk.reporter.coreplay.DrmReportEvent;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;
import com.cyvenor.tv.sdk.reporter.keys.IdPrefixes;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player callbacks and the control interface in one object, so the overlay's
 * listeners and the page's control calls all act on the same fields. Subclasses supply
 * onQualityChanged and may override the hooks for buffer duration, heartbeat and reporting.
 */
public abstract class BaseLivePlayer implements PlayerCallback, PlayerCallback.PlayerStateListener,
        PlayerCallback.OnPauseListener, PlayerCallback.ErrorInterceptor, PlayerCallback.OnPreparedListener,
        PlayerEventListener.MenuListener, PlayerControl {

    /**
     * 60 * 1000 = 60,000 ms, one minute, available to subclasses.
     */
    protected final int timeoutMillis = 60 * 1000;
    protected Activity activity;
    /**
     * Counts type-2 buffering starts seen while the heartbeat runs. It is sent as the buffer
     * number in CDN reports and zeroed on each heartbeat tick, on the first frame, after errors
     * and timeouts, and on completion.
     */
    protected int bufferCount;
    /**
     * Cleared whenever a new video model is set; this class only reads it through isDataLoaded, so
     * subclasses are expected to set it.
     */
    protected boolean dataLoaded;
    protected PlayLoadingView loadingView;
    protected LiveReportController reportController;
    protected CategoryListController categoryListController;
    protected AuthController authController;
    protected PlayBillController playBillController;
    /**
     * Set by setVideoModel. startPlay, onFirstFrame, onBufferingTimeout and the quality methods
     * read it directly, so a model must be set before playback starts.
     */
    protected LivePlayerData playerData;
    protected LiveWindowController windowController;
    protected LivePageReportInfo pageReportInfo;
    protected PlayData playData;
    /**
     * Owned by subclasses; stopTimers stops it together with the heartbeat.
     */
    protected RepeatHandler periodicHandler;
    /**
     * Both containers are handed to the overlay in setupPlayer, so setContainers must be called
     * before release().
     */
    protected ViewGroup containerView;
    protected ViewGroup overlayContainer;

    private final long baseTime = 0;
    /**
     * Log tag supplied by the subclass through the constructor.
     */
    private String tag;
    private ChannelQualityModel channelQualityModel;
    /**
     * Created in the constructor and released and nulled in reset. Most methods check it for null,
     * so calls after reset do nothing.
     */
    private PlayerOverlay playerOverlay;
    private ViewGroup contentView;
    /**
     * Heartbeat timer built in initRepeatHandler. It runs from the first frame until completion or
     * stopTimers.
     */
    private RepeatHandler repeatHandler;
    private VolumeBrightnessHelper volumeBrightnessHelper;
    /**
     * Set by errors and buffering timeouts so that reportComplete sends no completion report for a
     * failed session; cleared again in reset.
     */
    private boolean hasError;
    /**
     * Written by stop(); elapsedMillis holds the time from the fragment's resume to this exit.
     */
    private long exitTimeMillis;
    private long bufferStartMillis;
    /**
     * Stamped at the end of startPlay; onFirstFrame and reportVisit measure their elapsed times
     * from it.
     */
    private long startTimeMillis;
    private long elapsedMillis = 0;
    /**
     * Forwarded to every reportPV call so that a caller can turn page-view reporting off.
     */
    private boolean reportEnabled = true;
    /**
     * Gates refreshCategory. A successful quality change sets it false, and the next first frame
     * sets it true again.
     */
    private boolean autoRefresh = true;

    /**
     * The overlay is created here rather than in release(), so setAdjustType and the other
     * null-checked overlay calls already work before setup.
     */
    public BaseLivePlayer(String tag) {
        this.tag = tag;
        playerOverlay = PlayerFactory.getInstance().createController();
        volumeBrightnessHelper = new VolumeBrightnessHelper();
    }

    @Override
    public void setAdjustType(AdjustType adjustType) {
        if (playerOverlay != null) {
            playerOverlay.setAdjustType(adjustType);
        }
    }

    /**
     * Hands the device's screen width, height and density to the report singleton before any
     * reporting.
     */
    @Override
    public void start() {
        LiveReportController.getInstance().setScreenWidth(DeviceInfo.getInstance().getScreenWidth());
        LiveReportController.getInstance().setScreenHeight(DeviceInfo.getInstance().getScreenHeight());
        LiveReportController.getInstance().setDensity(DeviceInfo.getInstance().getDensity());
    }

    /**
     * Starts the overlay only when it has no media player yet, so a resume over a live player does
     * not restart it; pause below is the mirror case and pauses only an existing one.
     */
    @Override
    public void resume() {
        if (playerOverlay != null) {
            if (!playerOverlay.hasMediaPlayer()) {
                playerOverlay.start();
            }
        }
    }

    @Override
    public void pause() {
        if (playerOverlay != null) {
            if (playerOverlay.hasMediaPlayer()) {
                playerOverlay.pause();
            }
        }
    }

    /**
     * Elapsed time is exit time minus the fragment's resume time; for example a resume at 1,000
     * and an exit at 61,000 give 60,000 ms.
     */
    @Override
    public void stop() {
        exitTimeMillis = TimeUtil.currentTimeMillis();
        Logger.debug(tag, "onStop , mExitTimeMills :" + exitTimeMillis + ",mEnterTimeMills:"
                + LiveDataProvider.getInstance().getFragmentResumeTime());
        elapsedMillis = exitTimeMillis - LiveDataProvider.getInstance().getFragmentResumeTime();
    }

    /**
     * Destruction is a full reset; nothing else is released here.
     */
    @Override
    public void destroy() {
        reset();
    }

    @Override
    public void handleNewIntent(Intent intent) {

    }

    @Override
    public void windowFocusChanged(boolean hasFocus) {

    }

    /**
     * Builds the session; attachActivity must have run first because the activity is dereferenced
     * at once. Registering on the event bus first lets events posted during setup reach this
     * object. The controllers, report objects and heartbeat exist before setupPlayer runs as the
     * last step.
     */
    @Override
    public void release() {
        EventBusUtils.register(this);
        contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        categoryListController = new CategoryListController(activity);
        authController = new AuthController(activity);
        playBillController = new PlayBillController(activity);
        reportController = LiveReportController.getInstance();
        initRepeatHandler();
        pageReportInfo = new LivePageReportInfo();
        playData = new PlayData();
        setupPlayer();
    }

    /**
     * Only LivePlayerData is accepted. Any other model still clears dataLoaded and then throws
     * IllegalStateException without touching the stored data; an accepted model shows the loading
     * view.
     */
    @Override
    public void setVideoModel(IBasicVideoModel data) {
        dataLoaded = false;
        if (data instanceof LivePlayerData) {
            playerData = (LivePlayerData) data;
            showLoading();
            return;
        }
        throw new IllegalStateException("data should extends LivePlayerData!");
    }

    /**
     * The heartbeat ticks every 5 * 60 * 1000 = 300,000 ms, five minutes, and each tick calls
     * onHeartBeat.
     */
    private void initRepeatHandler() {
        repeatHandler = new RepeatHandler() {
            @Override
            protected int getInterval() {
                return 5 * 60 * 1000;
            }

            @Override
            protected void onTick() {
                onHeartBeat();
            }
        };
    }

    /**
     * The casts only choose which listener interface each setter receives; every listener is this
     * object.
     */
    protected void registerPlayerListeners() {
        if (playerOverlay != null) {
            playerOverlay.setOnPreparedListener((OnPreparedListener) this);
            playerOverlay.addStateListener((PlayerStateListener) this);
            playerOverlay.setOnPauseListener((OnPauseListener) this);
            playerOverlay.setErrorInterceptor((ErrorInterceptor) this);
            playerOverlay.setMenuListener(this);
            playerOverlay.addEventListener((PlayerCallback) this);
        }
    }

    /**
     * Returns false once the overlay is gone, so key events then pass through.
     */
    @Override
    public boolean interceptKey(KeyEvent event) {
        return playerOverlay != null && playerOverlay.onKeyEvent(event);
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Completion and page-leave reports go first, while reportController and the overlay still
     * exist, because reportByType and reportPageView skip when either is null. The overlay is
     * stopped before it is released. authController is cancelled but kept, and the timers stop
     * last.
     */
    @Override
    public void reset() {
        reportComplete();
        reportPageLeave();
        EventBusUtils.unregister(this);
        activity = null;
        channelQualityModel = null;
        categoryListController = null;
        contentView = null;
        if (reportController != null) {
            reportController.release();
            reportController = null;
        }
        if (playerOverlay != null) {
            Logger.debug(tag, ">>>>>>>> 释放核心视频播放器资源");
            stopPlayer();
            playerOverlay.release();
            playerOverlay = null;
            Logger.debug(tag, ">>>>>>>> 核心视频播放器资源释放结束");
        }
        if (playBillController != null) {
            playBillController.cancel();
            playBillController = null;
        }
        if (authController != null) {
            authController.cancel();
        }
        if (volumeBrightnessHelper != null) {
            volumeBrightnessHelper.cancelKeyEvents();
            volumeBrightnessHelper = null;
        }
        windowController = null;
        hasError = false;
        LiveDataProvider.getInstance().setCarouselPlayBill(null);

        stopTimers();
    }

    /**
     * Returns 0 when no overlay exists, for example after reset.
     */
    public int getPlaybackPosition() {
        return playerOverlay != null ? playerOverlay.getCurrentPosition() : 0;
    }

    /**
     * Handles the first frame of a stream: it hides the loading view, saves the program as the
     * last watched, and posts a success CDN result whose time runs from startPlay. For example, a
     * startPlay at 10,000 and a first frame at 11,500 report 1,500 ms. Starting the heartbeat here
     * makes isHeartBeatRunning true, which moves later error paths to reportByType.
     */
    @Override
    public void onFirstFrame() {
        if (playerOverlay == null) {
            Logger.error(tag, "onFirstFrame callBack but mCorePlayer is null !!!");
            return;
        }
        hideLoading();
        Logger.info(tag, ">>>>>>>> 实际播放位置:" + playerOverlay.getCurrentPosition()
                + ",视频总时长:" + playerOverlay.getDuration());
        PlayCompatLogic.getInstance().reset();
        saveLastProgram();
        LiveDataProvider.getInstance().clearFirstLoad();
        LiveEventPoster.postCdnApiResultDetailed(true, true, "200",
                (TimeUtil.currentTimeMillis() - startTimeMillis), PlayStep.ACCESS_CACHE,
                playerData.getPlayUrl(), getPlayerTypeCode(), getLastIp());
        // From here on, buffering is counted and completion can be reported.
        repeatHandler.start();
        autoRefresh = true;
        // Starts the buffer count fresh for the session that has just begun showing frames.
        resetBufferCount();
    }

    /**
     * The start time is always recorded for onBufferingEnd, but only type-2 buffering counts, and
     * only while the heartbeat runs. BUFFER_REPORT goes out just when the count reaches 1; for
     * example counts 2 and 3 send nothing until a reset brings it back to 0.
     */
    @Override
    public void onBufferingStart(int type) {
        bufferStartMillis = TimeUtil.currentTimeMillis();
        if (type == 2 && isHeartBeatRunning()) {
            bufferCount++;
            if (bufferCount == 1) {
                reportByType(ReportType.BUFFER_REPORT, bufferCount);
            }
        }
    }

    @Override
    public void onBufferingUpdate(int pos) {
    }

    /**
     * Hands the measured duration to reportBufferDuration, which does nothing here. The call is
     * skipped when the duration is zero or negative or the heartbeat has stopped.
     */
    @Override
    public void onBufferingEnd() {
        long bufferElapsedMillis = TimeUtil.currentTimeMillis() - bufferStartMillis;
        if (bufferElapsedMillis > 0 && isHeartBeatRunning()) {
            reportBufferDuration(bufferElapsedMillis);
        }
    }

    /**
     * Marks the session failed and reports and shows the fixed error code "2010302". With the
     * heartbeat running it sends an ERROR_REPORT with the current buffer count. Otherwise it posts
     * a failed CDN result with 0 elapsed time, built from the what and extra codes. Playback is
     * then stopped.
     */
    @Override
    public void onBufferingTimeout(Player player, int what, int extra) {
        hasError = true;
        ServerErrorObject errorData = ErrorObjectFactory.buildPlayerErrorObject(
                playerData, "2010302", what, String.valueOf(extra));
        LiveReportController.getInstance().reportPlayerError(null, errorData, getPlaybackPosition());
        DialogHelper.showErrorDialog("2010302");
        if (isHeartBeatRunning()) {
            reportByType(ReportType.ERROR_REPORT, bufferCount);
        } else {
            LiveEventPoster.postCdnApiResultDetailed(false, true,
                    CDNErrorCode.getPlayerError(String.valueOf(what), String.valueOf(extra)), 0,
                    PlayStep.ACCESS_CACHE,
                    playerData.getPlayUrl(), getPlayerTypeCode(), getLastIp());
        }
        resetBufferCount();
        stopPlayer();
    }

    /**
     * reportComplete runs before the heartbeat stops because it only reports while the heartbeat
     * is running.
     */
    @Override
    public void onCompletion(Player player) {
        Logger.info(tag, "onCompletion!");
        reportComplete();
        if (repeatHandler != null) {
            repeatHandler.stop();
        }
        resetBufferCount();
        if (reportController != null) {
            reportController.resetCarousel();
        }
    }

    /**
     * Does nothing when no player data is set and returns false in every case. Errors are reported
     * the same way as a buffering timeout, except that getErrorCode chooses the category and
     * PlayCompatLogic is also given the code.
     */
    @Override
    public boolean onError(Player player, int what, String extra) {
        if (null != playerData) {
            hasError = true;
            if (isHeartBeatRunning()) {
                reportByType(ReportType.ERROR_REPORT, bufferCount);
            } else {
                LiveEventPoster.postCdnApiResultDetailed(false, true,
                        CDNErrorCode.getPlayerError(String.valueOf(what), extra), 0,
                        PlayStep.ACCESS_CACHE,
                        playerData.getPlayUrl(), getPlayerTypeCode(), getLastIp());
            }
            reportPlayerError(getErrorCode(what), what, extra);
            resetBufferCount();
            stopPlayer();
        }
        return false;
    }

    /**
     * Ignores a missing overlay, missing data or a quality that equals the one playing. A click
     * event carrying the old and new stream numbers is sent only when a quality was already set.
     */
    @Override
    public void onQualitySelected(QualityInfo qualityInfo) {
        if (playerOverlay == null || playerData == null
                || qualityInfo == null || qualityInfo.equals(playerData.getPlayQuality())) {
            return;
        }
        if (playerData.getPlayQuality() != null) {
            LiveReportController.getInstance().reportActionEvent(
                    ActionEventModelProvider.provideQualityClickEventModel(
                            String.valueOf(playerData.getPlayQuality().getStream()),
                            String.valueOf(qualityInfo.getStream()),
                            isActivityLive() ? "1" : "0"));
        }
        // The VIP gate applies only to activity-type live data; carousel channels switch directly
        // even for VIP qualities. Confirming the dialog starts payment, and cancelling leaves the
        // current quality in place.
        if (LivePlayerData.isLiveActivityType(playerData.getType()) && qualityInfo.isVip()
                && !AdapterUserPayManager.getInstance().isAllVip()) {
            Logger.info(tag, "click vip quality:" + qualityInfo.getName() + ",goto pay page !");
            DialogHelper.showVipWatchDialog(qualityInfo.getName(), activity,
                    new CommonDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveClick() {
                            payForQuality(qualityInfo);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }, null);
            return;
        }
        switchQuality(qualityInfo);
    }


    /**
     * False after reset, when the overlay is gone.
     */
    public boolean isShowing() {
        return playerOverlay != null && playerOverlay.isMenuShowing();
    }

    @Override
    public void onScalingChanged(AdjustType adjustType) {

    }

    @Override
    public void onBarrageSettingChanged(boolean b) {

    }

    @Override
    public void onSkipHeadTailChanged(boolean b) {

    }

    @Override
    public void onBarrageSwitched(boolean b) {

    }

    @Override
    public void onFeedback() {
        PageJumper.openFeedbackEntry(null);
    }

    /**
     * Only touch events whose first argument is a GestureAction are handled. Vertical scrolls and
     * the brightness and volume gestures act only in full screen.
     */
    @Override
    public void onEvent(PlayerEvent playerEvent, Object... objects) {
        switch (playerEvent) {
            case EVENT_TYPE_TOUCH_EVENT: {
                if (objects[0] instanceof GestureAction) {
                    switch ((GestureAction) objects[0]) {
                        case EVENT_CENTER_SCROLL_DOWN:
                            if (windowController != null && windowController.isFullScreen()) {
                                LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_CHANNEL_INFO);
                            }
                            break;
                        case EVENT_CENTER_SCROLL_UP:
                            if (windowController != null && windowController.isFullScreen()) {
                                LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_PLAYBILL);
                            }
                            break;
                        case EVENT_CLICK:
                        case EVENT_DOUBLE_CLICK:
                            if (windowController != null) {
                                if (windowController.isFullScreen()) {
                                    // With touch mode on, a full-screen click toggles the category
                                    // list's view state instead of opening it.
                                    if (FeatureFlags.isTouchModeEnabled()) {
                                        CategoryListEvent event = new CategoryListEvent();
                                        event.setEventType(CategoryListEvent.EventType.TYPE_SWITCH_VIEW_STATE);
                                        EventBusUtils.post(event);
                                        break;
                                    }
                                    LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_CATEGORY_LIST);
                                } else if (windowController.isLittleWindow()) {
                                    LiveEventPoster.postChangeWindowMode(true);
                                }
                            }
                            break;
                        case EVENT_LEFT_SCROLL_UP:
                            if (windowController != null && windowController.isFullScreen()) {
                                volumeBrightnessHelper.increaseBrightness(activity);
                            }
                            break;
                        case EVENT_LEFT_SCROLL_DOWN:
                            if (windowController != null && windowController.isFullScreen()) {
                                volumeBrightnessHelper.decreaseBrightness(activity);
                            }
                            break;
                        case EVENT_RIGHT_SCROLL_UP:
                            if (windowController != null && windowController.isFullScreen()) {
                                volumeBrightnessHelper.increaseVolume(activity);
                            }
                            break;
                        case EVENT_RIGHT_SCROLL_DOWN:
                            if (windowController != null && windowController.isFullScreen()) {
                                volumeBrightnessHelper.decreaseVolume(activity);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread; the station popup
     * gets the current player data.
     */
    @Subscribe
    public void dealStationShowEvent(StationDataGetEvent event) {
        if (null != event) {
            LiveEventPoster.postStationShow(playerData);
        }
    }

    /**
     * Runs on the main thread. A finished preload stores the list in the data provider and then
     * starts the tip task, the same event refreshCategory posts when a list is already cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreLoadCategoryListDone(CategoryListEvent categoryListEvent) {
        if (categoryListEvent == null) {
            return;
        }
        CategoryListEvent.EventType eventType = categoryListEvent.getEventType();
        if (CategoryListEvent.EventType.PRELOAD_FINISH == eventType) {
            CategoryChannelListModel categoryChannelListModel = categoryListEvent.getData();
            LiveDataProvider.getInstance().setCategoryChannelList(categoryChannelListModel);
            LiveEventPoster.postEmpty(EmptyEvent.EventType.TYPE_START_TIP_TASK);
        }
    }

    @Subscribe
    public void dealChannelTipShowEvent(ChannelTipDataGetEvent event) {
        if (null != event) {
            LiveEventPoster.postChannelTipShow(playerData);
        }
    }

    /**
     * The category list and playbill are not shown when LivePlayBillUtils.isChannelMissing reports
     * the current data; channel info has no such check.
     */
    @Subscribe
    public void dealPopupViewEvent(final PopupViewToShowEvent popupViewToShowEvent) {
        if (popupViewToShowEvent == null) {
            return;
        }
        PopupViewToShowEvent.EventType eventType = popupViewToShowEvent.getEventType();
        switch (eventType) {
            case TYPE_FETCH_SHOW_CATEGORY_LIST: {
                if (LivePlayBillUtils.isChannelMissing(playerData)) {
                    break;
                }
                showCategoryList();
                break;
            }
            case TYPE_FETCH_SHOW_PLAYBILL:
                if (LivePlayBillUtils.isChannelMissing(playerData)) {
                    break;
                }
                showPlayBill();
                break;
            case TYPE_FETCH_SHOW_CHANNEL_INFO: {
                showChannelInfo();
                break;
            }
            default:
                break;

        }
    }

    /**
     * Tags the CDN result with whether a quality change is in progress, then forwards it only
     * while the report controller and overlay exist.
     */
    @Subscribe
    public void onCDNApiResultDone(CDNApiResultEvent event) {
        if (event == null) {
            return;
        }
        CdnApiResultModel apiResultModel = event.getData();
        if (apiResultModel != null) {
            apiResultModel.setChangingQuality(playerData != null && playerData.isChangeQuality());
            if (reportController != null && playerOverlay != null) {
                reportController.reportCDNF1(apiResultModel);
            }
        }
    }

    /**
     * A null event is treated as a failed change.
     */
    @Subscribe
    public void onChangQualityDone(ChangeQualityEvent changeQualityEvent) {
        if (changeQualityEvent == null) {
            onQualityChangeFail();
            return;
        }
        if (!changeQualityEvent.isSuccess()) {
            onQualityChangeFail();
        } else {
            onQualityChangeSuccess();
        }
    }

    /**
     * Shows the list and reports an overlay page view with code IBG for activity live or IAG
     * otherwise. Nothing happens after reset, when the controller is null.
     */
    protected void showCategoryList() {
        if (categoryListController != null) {
            categoryListController.showCategoryList(playerData);
            if (isActivityLive()) {
                reportOverlayPv("IBG");
            } else {
                reportOverlayPv("IAG");
            }
        }
    }

    private void showPlayBill() {
        if (playBillController != null) {
            playBillController.showPlayBill(playerData);
            if (isActivityLive()) {
                reportOverlayPv("IBF");
            } else {
                reportOverlayPv("IAF");
            }
        }
    }

    private void showChannelInfo() {
        LiveEventPoster.postChannelInfoShow(playerData);
    }

    /**
     * Stores the model even when it is null, but rebuilds the data's quality list only when both
     * exist. VIP definitions are passed as null when the model has no VIP info.
     */
    protected void setChannelQuality(ChannelQualityModel channelQuality) {
        this.channelQualityModel = channelQuality;
        if (playerData != null && channelQuality != null) {
            playerData.setQualityList(QualityHelper.buildQualityList(channelQuality.getDefinitions(),
                    channelQuality.getOttVipInfo() == null ? null :
                            channelQuality.getOttVipInfo().getVip_defs()));
        }
    }

    /**
     * Copies the qualities into a new list so that the overlay always receives a non-null list,
     * empty when the data has none, and then marks the current play quality.
     */
    protected void applyPlayerData(LivePlayerData data) {
        if (data != null) {
            List<QualityInfo> qualities = new ArrayList<>();
            if (data.getQualityList() != null) {
                qualities.addAll(data.getQualityList());
            }
            setQualityList(qualities);
            showQuality(data.getPlayQuality());
        }
    }

    /**
     * Reloads with switchDefinition true, so the old player is released with the CHANGE_DEFINITION
     * reason. autoRefresh stays off until the next first frame.
     */
    private void onQualityChangeSuccess() {
        if (playerOverlay != null) {
            reloadPlayer(true);
            showLoading();
            autoRefresh = false;
        }
    }

    /**
     * Restores the quality saved by switchQuality and clears the change flag. The toast reads the
     * activity, so this expects to run before reset.
     */
    private void onQualityChangeFail() {
        String errorTip = activity.getString(R.string.ottlive_change_quality_fail);
        ToastUtils.showToast(activity, errorTip);
        if (playerData != null) {
            playerData.setPlayQuality(playerData.getPrePlayQuality());
            playerData.setPrePlayQuality(null);
            playerData.setChangeQuality(false);
        }
    }

    public void showOverlay() {
        if (playerOverlay != null) {
            playerOverlay.showMenu();
        }
    }

    public void hideOverlay() {
        if (playerOverlay != null) {
            playerOverlay.hideMenu();
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    protected void stopPlayer() {
        stopOrSwitchDefinition(false);
    }

    /**
     * Switching definition first releases the player with the CHANGE_DEFINITION reason and then
     * stops it, while a plain stop only stops it.
     */
    protected void stopOrSwitchDefinition(boolean switchDefinition) {
        if (playerOverlay != null) {
            if (switchDefinition) {
                playerOverlay.releaseWithReason(PlayerUtils.PlaybackEvent.CHANGE_DEFINITION);
                playerOverlay.stop();
            } else {
                playerOverlay.stop();
            }
        }
    }

    /**
     * Registers the live view builder and menu config, builds the adapter with the window's adjust
     * type, and attaches the views before setup so the overlay can use them. Listeners are
     * registered after setup, and the quality list is applied from any data already set.
     */
    protected void setupPlayer() {
        registerFunctions();
        LivePlayerAdapter adapter = new LivePlayerAdapter();
        adapter.setDecoder(createAdjustType());
        playerOverlay.attachViews(containerView, overlayContainer);
        playerOverlay.setup(adapter, activity);
        registerPlayerListeners();
        applyPlayerData(playerData);
    }

    protected void restartPlayer() {
        reloadPlayer(false);
    }

    /**
     * Stops or releases the current player and then runs the full setup again on the same overlay.
     */
    protected void reloadPlayer(boolean switchDefinition) {
        stopOrSwitchDefinition(switchDefinition);
        setupPlayer();
    }

    public boolean hasMediaPlayer() {
        return playerOverlay != null && playerOverlay.hasMediaPlayer();
    }

    /**
     * Builds the PlayerInfo for the current data; msec is the start position. Activity live runs
     * without P2P as LIVE. Carousel uses the server's P2P switch and copies DRM fields when
     * present, with root control 1 when root DRM is disabled on the server and 0 otherwise. A
     * pending quality change marks the case as CHANGE_DEFINITION. The video id is the channel id
     * for carousel and the activity id for activity live.
     */
    protected void startPlay(int msec) {
        if (playerOverlay != null) {
            applyPlayerData(playerData);
            String playUrl = playerData.getPlayUrl();
            Logger.info(tag, ">>>>>>>> 开始播放，playUrl:" + playUrl);
            Logger.info(tag, ">>>>>>>> 跳转位置:" + msec);
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setPath(playUrl);
            if (isActivityLive()) {
                playerInfo.setP2pFlag(false);
                playerInfo.setVideoType(PlayerUtils.ContentType.LIVE);
            } else if (isCarouselLive()) {
                playerInfo.setP2pFlag(ServerSideConfigs.isCarouselP2PEnable());
                playerInfo.setVideoType(PlayerUtils.ContentType.CAROUSEL);
                DrmInfoModel drmInfoModel = playerData.getDrmInfo();
                if (drmInfoModel != null) {
                    playerInfo.setDrmCid(drmInfoModel.getDrmCid());
                    playerInfo.setDrmFlag(drmInfoModel.getDrmFlag());
                    playerInfo.setDrmToken(drmInfoModel.getDrmToken());
                    playerInfo.setDrmRootControl(!ServerSideConfigs.isDrmRootEnable() ? 1 : 0);
                }
            }
            playerInfo.setVideoFormat(playerData.getVideoFormat());
            playerInfo.setCodecInfo(playerData.getFileFormat());
            playerInfo.setStartPosition(msec);
            playerInfo.setCaseType(playerData != null && playerData.isChangeQuality() ? PlayerUtils.SwitchMode.CHANGE_DEFINITION : PlayerUtils.SwitchMode.NORMAL);
            if (playData != null) {
                playerInfo.setSuuid(playData.getSessionId());
            }
            if (isCarouselLive()) {
                playerInfo.setVid(playerData.getChannelId());
            } else if (isActivityLive()) {
                playerInfo.setVid(playerData.getActivityId());
            }
            // The CDN IP reported to the player is the host part of the play URL.
            playerInfo.setCdnIp(UriUtil.getHost(playUrl));
            playerInfo.setRetryIndex(playerData.getRetryTimes());
            // A DRM play also sets up the DRM report, with the stream, DRM flag and category id
            // parsed to ints.
            if (playerInfo.isDrmFlag()) {
                DrmReportEvent.init(playerData.getPlayQuality().getStream(), playerInfo.getDrmCid(),
                        StringParser.parseInt(playerData.getDrmInfo().getDrmFlag()),
                        -1, StringParser.parseInt(playerData.getCategoryId()),
                        playerData.getRetryTimes());
            }
            playerOverlay.setPlayerInfo(playerInfo);
            // The timer starts only after the player info is handed over; onFirstFrame and
            // reportVisit measure from here.
            startTimeMillis = TimeUtil.currentTimeMillis();
        }
    }

    /**
     * Does nothing while autoRefresh is off. A cached category list only restarts the tip task;
     * otherwise the controller preloads the list, and its PRELOAD_FINISH event later stores it and
     * starts the task.
     */
    public void refreshCategory() {
        CategoryChannelListModel categoryChannelListModel = LiveDataProvider.getInstance().getCategoryChannelList();
        if (autoRefresh && categoryChannelListModel != null) {
            LiveEventPoster.postEmpty(EmptyEvent.EventType.TYPE_START_TIP_TASK);
        } else if (autoRefresh && categoryListController != null) {
            categoryListController.preloadCategoryList(playerData);
        }
    }

    /**
     * Sends a leave report for the current page against the previous one, saves the config,
     * updates the page info for the current window mode, then sends a visitor report.
     * resetPageReport below runs the same steps.
     */
    public void refreshPageReport() {
        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), false);
        LiveDataProvider.getInstance().savePlayerConfig(pageReportInfo);
        updatePageInfo();
        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), true);
    }

    public void resetPageReport() {
        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), false);
        LiveDataProvider.getInstance().savePlayerConfig(pageReportInfo);
        updatePageInfo();
        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), true);
    }

    /**
     * Persists the last watched program. Activity live stores the activity id with the live flag
     * true, and any other type stores the channel id with false; the category and camera ids are
     * stored in both cases.
     */
    private void saveLastProgram() {
        if (playerData != null) {
            String categoryId = playerData.getCategoryId();
            String programId;
            boolean isLive = false;
            if (LivePlayerData.isLiveActivityType(playerData.getType())) {
                programId = playerData.getActivityId();
                isLive = true;
            } else {
                programId = playerData.getChannelId();
            }
            ConfigUtils.putValue("mgtv_live_module", "last_program_category_id", categoryId);
            ConfigUtils.putValue("mgtv_live_module", "last_program_id", programId);
            ConfigUtils.putValue("mgtv_live_module", "last_program_camera_id", playerData.getCameraId());
            ConfigUtils.putValue("mgtv_live_module", "last_program_is_activity_live", Boolean.valueOf(isLive));
        }
    }

    /**
     * Treats missing data as not activity live; isCarouselLive below dereferences the data
     * directly.
     */
    private boolean isActivityLive() {
        return playerData == null ? false : LivePlayerData.isLiveActivityType(playerData.getType());
    }

    private boolean isCarouselLive() {
        return LivePlayerData.isCarouselType(playerData.getType());
    }

    protected long[] getTrackLengths() {
        return playerOverlay != null ? playerOverlay.getTrackLengths() : null;
    }

    /**
     * -1 stands for no player type once the overlay is gone.
     */
    protected int getPlayerTypeCode() {
        return playerOverlay != null ? playerOverlay.getPlayerTypeCode() : -1;
    }

    protected String getLastIp() {
        return playerOverlay != null ? playerOverlay.getLastIp() : null;
    }

    /**
     * The observer is added before jumping to the pay page so that the result can reach it. It
     * removes itself on its first callback, whatever the result, and switches quality only when
     * the result equals 1 and the user is now fully VIP. The pay video id falls back to the
     * activity id when the channel id is empty, and the key code is the currently playing stream.
     */
    private void payForQuality(QualityInfo qualityInfo) {
        AdapterUserPayManager.getInstance().addPayResultObserver(new BaseObserver() {
            @Override
            public void onUpdate(Observable observable, Object arg) {
                onPayResult(observable, (PayResultInfo) arg);
            }

            public void onPayResult(Observable observable, PayResultInfo payResultInfo) {
                AdapterUserPayManager.getInstance().removePayResultObserver(this);
                if (null != payResultInfo && 1 == payResultInfo.getPaySucResult()
                        && AdapterUserPayManager.getInstance().isAllVip()) {
                    switchQuality(qualityInfo);
                }
            }
        });
        if (playerData != null) {
            String payEntryId = playerData.getSourceId();
            String payRcVideoId = StringUtils.isEmpty(playerData.getChannelId()) ? playerData.getActivityId() : playerData.getChannelId();
            String keyCode = String.valueOf(playerData.getPlayQuality().getStream());
            String targetId = IdPrefixes.buildTargetId(keyCode);
            JumpUtils.jumpToPayWithLocation(activity, payEntryId, payRcVideoId, keyCode, targetId);
        }
    }

    /**
     * Shows a toast with the new quality's name and hides the menu. It saves the current quality
     * as the previous one, so onQualityChangeFail can restore it, and then lets the subclass carry
     * out the change.
     */
    private void switchQuality(@NonNull QualityInfo qualityInfo) {
        String formatMsg = activity.getString(R.string.ottlive_tip_change_quality);
        String name = qualityInfo.getName();
        String networkTip = String.format(formatMsg, name);
        Logger.info(tag, ">>>>>>>> 切换清晰度：" + name);
        ToastUtils.showToast(activity, networkTip);
        hideOverlay();
        playerData.setPrePlayQuality(playerData.getPlayQuality());
        playerData.setPlayQuality(qualityInfo);
        playerData.setChangeQuality(true);
        onQualityChanged(true);
    }

    /**
     * Subclasses perform the actual quality change here; within this class it is only ever called
     * with true.
     */
    protected abstract void onQualityChanged(boolean updateMenuPanel);

    protected void setQualityList(List<QualityInfo> quality) {

        if (playerOverlay != null) {
            playerOverlay.setQualityList(quality);
        }

    }

    protected void showQuality(QualityInfo qualityInfo) {

        if (playerOverlay != null) {
            playerOverlay.showQuality(qualityInfo);
        }

    }

    /**
     * Runs on every setupPlayer call, so each reload registers the builder and menu config again.
     */
    protected void registerFunctions() {
        FunctionRegistry.register(new LiveViewBuilder());
        FunctionRegistry.register(new LiveMenuConfig());
    }

    protected void saveReportInfo(LivePageReportInfo reportInfo) {
        LiveDataProvider.getInstance().savePlayerConfig(reportInfo);
    }

    protected void resetBufferCount() {
        bufferCount = 0;
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setWindowController(LiveWindowController windowController) {
        this.windowController = windowController;
    }

    public void setContainers(ViewGroup containerView, ViewGroup overlayContainer) {
        this.containerView = containerView;
        this.overlayContainer = overlayContainer;
    }

    public void setLoadingView(PlayLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    /**
     * Empty hook that receives positive buffering durations in milliseconds while the heartbeat
     * runs.
     */
    protected void reportBufferDuration(long duration) {

    }

    /**
     * True only between the first frame and completion or stopTimers, so it also serves as the
     * test for an active playing session.
     */
    protected boolean isHeartBeatRunning() {
        return repeatHandler != null && repeatHandler.isRunning();
    }

    /**
     * Returns null without a window controller. Full screen uses the user's saved ratio, and other
     * modes use type 4 with the window's rectangle.
     */
    AdjustType createAdjustType() {
        return windowController != null ? (windowController.isFullScreen() ? PlayerSettings.getRatio() :
                new AdjustType(4, windowController.getRect())) : null;
    }

    protected void stopTimers() {
        if (repeatHandler != null) {
            repeatHandler.stop();
        }
        if (periodicHandler != null) {
            periodicHandler.stop();
        }
    }

    /**
     * Stores the stream number as text, for example stream 3 as "3", together with the page's play
     * type. It needs player data with a quality and an initialized pageReportInfo.
     */
    protected void updatePlayData() {
        if (playData == null) {
            playData = new PlayData();
        }
        playData.setDefinition("" + playerData.getPlayQuality().getStream());
        playData.setPageType(pageReportInfo.getPlayType());
        if (reportController != null) {
            reportController.setPlayInfo(playData);
        }
    }

    /**
     * Carousel pages use IA in full screen and IAX otherwise, keyed by channel id; other types use
     * IB keyed by camera id. The play type is always "8", and the result becomes the provider's
     * current channel info.
     */
    private void initPageInfo() {
        if (playerData == null || pageReportInfo == null) {
            Logger.debug(tag, "mLivePlayerData or mLivePageReportInfo is null ,can't initCurrentPageInfo");
            return;
        }
        if (LivePlayerData.isCarouselType(playerData.getType())) {
            if (windowController != null && windowController.isFullScreen()) {
                pageReportInfo.setPage("IA");
            } else {
                pageReportInfo.setPage("IAX");
            }
            pageReportInfo.setPageId(playerData.getChannelId());
        } else {
            pageReportInfo.setPage("IB");
            pageReportInfo.setPageId(playerData.getCameraId());
        }
        pageReportInfo.setPlayType("8");
        LiveDataProvider.getInstance().setChannelInfo(pageReportInfo);
    }

    /**
     * Unlike initPageInfo, only a carousel page code is refreshed for the window mode; the page id
     * and play type stay as they were.
     */
    private void updatePageInfo() {
        if (playerData == null || pageReportInfo == null) {
            Logger.debug(tag, "mLivePlayerData or mLivePageReportInfo is null ,can't updataCurrentPageInfo");
            return;
        }
        if (LivePlayerData.isCarouselType(playerData.getType())) {
            if (windowController != null && windowController.isFullScreen()) {
                pageReportInfo.setPage("IA");
            } else {
                pageReportInfo.setPage("IAX");
            }
        }
        LiveDataProvider.getInstance().setChannelInfo(pageReportInfo);
    }

    /**
     * Fills the page info and sends the first visitor report against the provider's current
     * channel info.
     */
    protected void initPageReport() {
        initPageInfo();
        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), true);
    }

    /**
     * Carousel reports use the channel id with play type "8", and activity live reports use the
     * camera id. reportController is used without a null check, so this expects a live session.
     */
    private void reportOverlayPv(String pageId) {
        LivePageReportInfo reportInfo = new LivePageReportInfo();
        reportInfo.setPage(pageId);
        if (isCarouselLive()) {
            reportInfo.setPageId(playerData.getChannelId());
            reportInfo.setPlayType("8");
        } else if (isActivityLive()) {
            reportInfo.setPageId(playerData.getCameraId());
        }
        reportController.reportOverlayPV(reportInfo, true);
    }

    private void reportPageLeave() {
        reportPageView(pageReportInfo, LiveDataProvider.getInstance().getCurrentChannelInfo(), false);
    }

    /**
     * Every page view passes through here so that reportEnabled applies, and nothing is sent after
     * reset.
     */
    protected void reportPageView(LivePageReportInfo pageReportInfo,
                                  LivePageReportInfo mPreReportInfo, boolean reportPageVisitor) {
        if (reportController != null) {
            reportController.reportPV(pageReportInfo, mPreReportInfo,
                    reportPageVisitor, reportEnabled);
        }
    }

    /**
     * Converts the position to whole seconds, for example 125,400 ms to 125. Auth comes from
     * whether the data is free, and the elapsed time runs from startPlay.
     */
    protected void reportVisit(LivePageReportInfo pageReportInfo, boolean reportPageVisitor) {
        if (reportController != null) {
            int startFrom = playerOverlay != null ? playerOverlay.getCurrentPosition() / 1000 : 0;
            boolean hasAuth = false;
            if (playerData != null) {
                hasAuth = playerData.isFree();
            }
            reportController.reportVV(pageReportInfo, String.valueOf(startFrom),
                    reportPageVisitor, hasAuth, TimeUtil.currentTimeMillis() - startTimeMillis);
        }
    }

    /**
     * Sends a completion report only for a session that reached its first frame and has had no
     * error.
     */
    protected void reportComplete() {
        if (isHeartBeatRunning() && !hasError) {
            reportByType(ReportType.COMPLETE_REPORT, bufferCount);
        }
    }

    /**
     * Skips silently once the report controller or overlay has been released.
     */
    protected void reportByType(ReportType reportType, int bufferNum) {
        if (reportController != null && playerOverlay != null) {
            reportController.reportCDNF2(reportType, getPlaybackPosition(), bufferNum, getPlayerTypeCode());
        }
    }

    /**
     * Each tick reports the buffering count for the past interval and zeroes it. The next type-2
     * buffering start therefore sends a BUFFER_REPORT again.
     */
    protected void onHeartBeat() {
        reportByType(ReportType.TIMER_REPORT, bufferCount);
        resetBufferCount();
    }

    /**
     * Reports the player error at the current position and then passes the data and code to
     * PlayCompatLogic.
     */
    private void reportPlayerError(String category, int what, String extra) {
        ServerErrorObject errorData = ErrorObjectFactory.buildPlayerErrorObject(
                playerData, category, what, extra);
        LiveReportController.getInstance().reportPlayerError(null, errorData, getPlaybackPosition());
        PlayCompatLogic.getInstance().playNextNonVipWithCode(playerData, category);

    }

    // A missing network takes precedence over the player's own error codes.
    private String getErrorCode(int what) {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            return "2010206";
        }
        // Codes 7002001 and 7002002 map to "2010306" and any other code maps to "2010304"; for
        // example, what 7002001 gives "2010306".
        return what != 7002001 && what != 7002002 ? "2010304" : "2010306";
    }
}
