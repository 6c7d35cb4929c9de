/*
 * Hosts a live-TV player inside a scaling root view and routes EventBus events to the player, the
 * popup overlays and the station bar. createContentView reads the "LiveFragment_Mode" and
 * "LiveFragment_Data" arguments, builds a LiveWindowController, stacks the video, station, overlay
 * and loading views, and then creates and opens a player when the jump data is valid.
 * Channel-changing events all go through playChannel, which resets the current player, clears the
 * overlays and builds a new player for the new data. The fragment subscribes in onResume and
 * unsubscribes in onStop. On stop it releases the player unless a pay or login jump is pending,
 * and the next onResume rebuilds the popup controller and posts a resume event. Window size
 * changes come back through the inner WindowListener, which resizes the host container and the
 * loading view.
 */
package com.cyvenor.tv.live.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.LiveDrawableCache;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.data.model.VideoInfoModel;
import com.cyvenor.tv.live.data.model.eventModel.AssetsUpdateEvent;
import com.cyvenor.tv.live.data.model.eventModel.CategoryListEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChannelInfoShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChannelTipShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.EmptyEvent;
import com.cyvenor.tv.live.data.model.eventModel.MenuEvent;
import com.cyvenor.tv.live.data.model.eventModel.OnLineCountEvent;
import com.cyvenor.tv.live.data.model.eventModel.PlayBillEvent;
import com.cyvenor.tv.live.data.model.eventModel.PlayNextProgramEvent;
import com.cyvenor.tv.live.data.model.eventModel.PlayerLoadingHideEvent;
import com.cyvenor.tv.live.data.model.eventModel.ResumeVideoEvent;
import com.cyvenor.tv.live.data.model.eventModel.StationShowEvent;
import com.cyvenor.tv.live.data.model.eventModel.SwitchVideoEvent;
import com.cyvenor.tv.live.player.BaseLivePlayer;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.LivePlayerFactory;
import com.cyvenor.tv.live.player.StationViewController;
import com.cyvenor.tv.live.overlay.LiveWindowController;
import com.cyvenor.tv.live.ui.popup.PopupViewController;
import com.cyvenor.tv.live.util.CategoryListUtils;
import com.cyvenor.tv.live.util.JumpUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.ToastUtils;
import com.cyvenor.tv.sdk.playerframework.activity.BasePlayerFragment;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.view.PlayLoadingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播制式Fragment
 */
public class LiveFragment extends BasePlayerFragment {
    private static final String TAG = "LiveFragment";

    /**
     * True until the first onStop. It is passed to setReportEnabled whenever a player is built, so
     * a player created after the fragment has stopped once has reporting turned off.
     */
    private boolean mActive = true;

    // Player UI
    private ViewGroup mVideoContainer;
    private ViewGroup mOverlayContainer;
    private PlayLoadingView mPlayLoadingView;
    /**
     * This is the parent container given to createContentView. applyWindowRect rewrites its layout
     * params, so window resizing needs it to be non-null and already carrying params.
     */
    private ViewGroup mContainer;
    private ViewGroup mRoot;

    // Player Data
    private LivePlayerData mLivePlayerData;

    // Window
    private Rect mWindowRect;
    /**
     * Built from mWindowListener. Its getRect() is the source of mWindowRect each time the window
     * mode changes.
     */
    private LiveWindowController mWindowController;
    private WindowListener mWindowListener;

    /**
     * release() sets this to null and onResume recreates it, so every event handler checks it for
     * null before use.
     */
    private PopupViewController mPopupManager;
    private StationViewController mStationManager;

    private BackListener mBackListener;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Children added to this root in initViews stack in the order they are added: video,
        // station bar, overlays, then the loading view on top.
        mRoot = new ScaleFrameLayout(getActivity());
        mContainer = container;

        // initWindow,views,data
        initWindowState();
        initViews();
        initPlayerData();

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtils.register(this);
        // Only true after a release. The popup controller is rebuilt here because release() set it
        // to null.
        if (isPlayerReleased()) {
            // do not resolve channel when first comes in.
            mPopupManager = new PopupViewController(getActivity(), mRoot, mWindowController, mLivePlayerData);
            // After returning from a VOD jump, the last played program is resolved again and a tip
            // is shown. Otherwise the stored data is used. The boolean passed to postResumeVideo
            // tells the two cases apart.
            if (JumpUtils.isJumpToVod()) {
                resolveChannel();
                showPlayTip(mLivePlayerData);
                LiveEventPoster.postResumeVideo(mLivePlayerData, true);
            } else {
                LiveEventPoster.postResumeVideo(mLivePlayerData, false);
            }
        }
        // The jump type is cleared on every resume, so the next onStop decides whether to release
        // based only on jumps made after this point.
        JumpUtils.clearJumpType();
        TvSignInManager.INSTANCE.setVideoPlaying(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        TvSignInManager.INSTANCE.setVideoPlaying(false);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        // Unregistering first stops bus events from reaching the handlers while release() clears
        // the player and the popups.
        EventBusUtils.unregister(this);
        super.onStop();
        // Pay and login jumps keep the player alive. Any other stop releases it, which makes the
        // isPlayerReleased branch in onResume run.
        if (!JumpUtils.isJumpToPay() && !JumpUtils.isJumpToLogin()) {
            release();
        }
        mActive = false;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // release() checks each member for null before using it, so a second call after onStop
        // only cancels the station timers again.
        release();
        LiveDrawableCache.getInstance().clear();
        super.onDestroy();
    }

    private void initWindowState() {
        final Bundle arguments = getArguments();
        // Full mode is used only when the flag is present and true. Missing arguments fall back to
        // the small window. LiveFullModeActivity always sets the flag.
        final boolean isFullMode = arguments != null
                && arguments.getBoolean("LiveFragment_Mode", false);
        mWindowListener = new WindowListener();
        mWindowController = new LiveWindowController(mWindowListener, isFullMode);
        mWindowRect = mWindowController.getRect();
    }

    private void initViews() {
        mVideoContainer = new ScaleFrameLayout(getActivity());
        mRoot.addView(mVideoContainer);

        mStationManager = new StationViewController(getActivity());
        mRoot.addView(mStationManager.getStationView());

        mOverlayContainer = new ScaleFrameLayout(getActivity());
        mRoot.addView(mOverlayContainer);

        // The loading view is scaled with factors taken from mWindowRect, which initWindowState
        // has already set.
        mPlayLoadingView = new PlayLoadingView(getActivity(), getWindowFloats());
        mRoot.addView(mPlayLoadingView);
    }

    /**
     * Returns true only when arguments exist, the data passes isJumpDataValid and a BaseLivePlayer
     * could be built. The popup controller is created whenever arguments exist, even when the data
     * is invalid.
     */
    private boolean initPlayerData() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // The value is stored as a Serializable under this key by
            // LiveFullModeActivity.toBundle.
            final LivePlayerData livePlayerData = (LivePlayerData) arguments
                    .get("LiveFragment_Data");

            mLivePlayerData = livePlayerData;
            mPopupManager = new PopupViewController(getActivity(), mRoot, mWindowController, mLivePlayerData);

            if (JumpUtils.isJumpDataValid(livePlayerData)) {
                if (initPlayer()) {
                    openPlayer();
                    return true;
                } else {
                    return false;
                }
            } else {
                Logger.error(TAG, "init error: invalid intent!");
            }
        }
        return false;
    }

    public LiveWindowController getWindowController() {
        return mWindowController;
    }

    /**
     * The player field is assigned even on failure. For a channel type that is neither carousel
     * nor activity, createPlayer gives null, the instanceof test fails, false is returned and
     * player stays null.
     */
    private boolean initPlayer() {
        player = createPlayer(mLivePlayerData);
        if (player instanceof BaseLivePlayer && mWindowListener != null) {
            BaseLivePlayer livePlayer = (BaseLivePlayer) player;
            // add some extra options
            livePlayer.attachActivity(getActivity());
            livePlayer.setContainers(mVideoContainer, mOverlayContainer);
            livePlayer.setLoadingView(mPlayLoadingView);

            livePlayer.setReportEnabled(mActive);
            mWindowController.setLivePlayer(livePlayer);

            livePlayer.setWindowController(mWindowController);

            livePlayer.release();
            return true;
        }
        return false;
    }

    /**
     * An IllegalStateException from setVideoModel is logged as a bad data type instead of crashing
     * the fragment. In that case the loading text is not updated.
     */
    private void openPlayer() {
        try {
            Logger.info(TAG, "open player !mLivePlayerData:" + mLivePlayerData);
            player.setVideoModel(mLivePlayerData);
            updateLoadingText();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(TAG, " playerData error: invalid dataType");
        }

    }

    /**
     * Plays the new data and then pushes the provider's player config into DeviceInfo. A null
     * payload is logged and ignored by playChannel.
     */
    @Subscribe
    public void switchChannel(SwitchVideoEvent switchVideoEvent) {
        if (null != switchVideoEvent) {
            playChannel(switchVideoEvent.getData());
            DeviceInfo.getInstance().updateConfig(LiveDataProvider.getInstance().getPlayerConfig());
        }
    }

    /**
     * Plays the event's data the same way as switchChannel, but does not update the DeviceInfo
     * config.
     */
    @Subscribe
    public void resumePlayer(ResumeVideoEvent event) {
        if (event != null) {
            playChannel(event.getData());
        }
    }

    /**
     * Does nothing while the fragment is detached (getActivity() is null). It falls back to a
     * default tip when the event has none, and forces autoplay on the data before switching.
     */
    @Subscribe
    public void playNextProgram(PlayNextProgramEvent event) {
        if (event != null) {
            Context context = getActivity();
            if (context != null) {
                String tipText = event.getTips();
                if (tipText == null) {
                    tipText = context.getString(R.string.ottlive_tip_goto_next_program);
                }
                ToastUtils.showToast(context, tipText);
                LivePlayerData livePlayerData = event.getData();
                if (null == livePlayerData) {
                    Logger.error(TAG, "livePlayerData is null , can't switch channel");
                } else { // start play again;
                    livePlayerData.setAutoPlay(true);
                    playChannel(livePlayerData);
                    DeviceInfo.getInstance().updateConfig(LiveDataProvider.getInstance().getPlayerConfig());
                }
            }
        }
    }

    @Subscribe
    public void dealEmptyMessage(EmptyEvent event) {
        // Only TYPE_START_TIP_TASK starts the popup sequence; other EmptyEvent types are ignored.
        if (event != null && event.getEventType() == EmptyEvent.EventType.TYPE_START_TIP_TASK) {
            showTip();
        }
    }

    /**
     * Delivered on the main thread because it changes views. The other subscribers use EventBus's
     * default mode, which runs on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCategoryListJobDone(CategoryListEvent categoryJobEvent) {
        if (categoryJobEvent != null && mLivePlayerData != null) {
            BaseLivePlayer livePlayer = null;
            if (player != null && player instanceof BaseLivePlayer) {
                livePlayer = (BaseLivePlayer) player;
            }
            CategoryChannelListModel categoryChannelListModel = categoryJobEvent.getData();
            boolean isFirstShow = categoryJobEvent.isFirstShow();
            // The list is shown with its last flag true (the playing channel marked) in full screen,
            // the only window it shows in. The third flag is true only for a refresh.
            boolean isFullScreen = livePlayer != null && mWindowController.isFullScreen();
            if (mPopupManager != null) {
                // SHOW and REFRESH differ only in the third flag. TYPE_SWITCH_VIEW_STATE hides the
                // player menu if it is showing; otherwise it toggles the category list, which is
                // also what happens when the player is not a BaseLivePlayer.
                if (CategoryListEvent.EventType.SHOW_CATEGORY_CHANNEL_LIST
                        .equals(categoryJobEvent.getEventType())) {
                    mPopupManager.showCategoryList(categoryChannelListModel, mLivePlayerData, false,
                            isFirstShow, isFullScreen);

                } else if (CategoryListEvent.EventType.REFRESH_CATEGORY_CHANNEL_LIST
                        .equals(categoryJobEvent.getEventType())) {
                    mPopupManager.showCategoryList(categoryChannelListModel, mLivePlayerData, true,
                            isFirstShow, isFullScreen);

                } else if (CategoryListEvent.EventType.TYPE_SWITCH_VIEW_STATE
                        .equals(categoryJobEvent.getEventType())) {
                    if (livePlayer != null && livePlayer.isShowing()) {
                        livePlayer.onMenuHide();
                    } else {
                        mPopupManager.toggleCategoryList();
                    }
                }
            }
        }
    }

    @Subscribe
    public void onPlayBillDone(PlayBillEvent event) {
        if (event != null) {
            PlayBillModel playBillModel = event.getData();
            if (playBillModel == null) {
                Logger.debug(TAG, "PlayBillModel is null");
            } else if (mPopupManager != null) {
                mPopupManager.showPlayBill(playBillModel);
            }
        }
    }

    @Subscribe
    public void showChannelInfoView(ChannelInfoShowEvent channelInfoEvent) {
        // The model is passed through as is, even when it is null.
        if (mPopupManager != null && channelInfoEvent != null) {
            VideoInfoModel videoInfoModel = channelInfoEvent.getData();
            mPopupManager.showChannelInfo(videoInfoModel);
        }
    }

    @Subscribe
    public void showChannelTipView(ChannelTipShowEvent event) {
        if (mPopupManager != null && event != null) {
            VideoInfoModel videoInfoModel = event.getData();
            if (videoInfoModel == null) {
                Logger.debug(TAG, "VideoInfoModel is null");
            } else {
                mPopupManager.showChannelTip(videoInfoModel.getCurrentprogram());
            }
        }
    }

    @Subscribe
    public void showStationView(StationShowEvent channelEvent) {
        if (channelEvent != null && mLivePlayerData != null) {
            CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = channelEvent.getData();
            if (mStationManager != null && channelsBean != null) {
                // Live-activity data shows only the channel name. Other types show the channel
                // number passed through padLeftZeros with width 3, next to the name.
                if (LivePlayerData.isLiveActivityType(mLivePlayerData.getType())) {
                    mStationManager.showLiveStationView(channelsBean.getName());
                } else {
                    mStationManager.showChannelStationView(
                            LivePlayBillUtils.padLeftZeros(channelsBean.getChannel_number(), 3),
                            channelsBean.getName());
                }
            }
        }
    }

    @Subscribe
    public void dealMenuEvent(MenuEvent menuEvent) {
        if (menuEvent != null && player instanceof BaseLivePlayer) {
            BaseLivePlayer livePlayer = (BaseLivePlayer) player;
            if (menuEvent.isShowMenu()) {
                livePlayer.onMenuShow();
            } else {
                livePlayer.onMenuHide();
            }
        }
    }

    @Subscribe
    public void dealOnLineCountEvent(OnLineCountEvent onLineCountEvent) {
        if (onLineCountEvent != null) {
            if (mStationManager != null) {
                // The refresh is started before the new count is set on the station view.
                mStationManager.startRefresh();
                mStationManager.setOnlineCount(onLineCountEvent.getOnLineCount());
            }
        }
    }

    @Subscribe
    public void onAssetsUpdateEvent(AssetsUpdateEvent event) {
        Logger.debug(TAG, "onAssetsUpdateEvent");
        String wrongCode;
        if (event != null) {
            // not EntireMode
            if (!(getActivity() instanceof LiveFullModeActivity)) {
                boolean playerAssetError = !CategoryListUtils.hasPlayableStream(event.getCurrentModel(), mLivePlayerData);
                if (playerAssetError) {
                    wrongCode = "2010261";
                    LiveEventPoster.postPlayNextWithErrorTip(mLivePlayerData, wrongCode);
                }
            }
        }
    }

    @Subscribe
    public void onPlayerLoadingHideEvent(PlayerLoadingHideEvent event) {
        if (event != null) {
            hideLoading();
        }
    }

    /**
     * Replaces the playing data with the last played program, which is dereferenced at once. A
     * carousel channel is kept as it is. An activity-live channel is swapped for the recommended
     * channel when it is not in the current list, or when its status is not-started or ended.
     */
    private void resolveChannel() {
        mLivePlayerData = LivePlayBillUtils.getLastPlayedProgram();
        final String type = mLivePlayerData.getChannelType();
        if (LivePlayerData.isActivityLiveChannel(type)) {
            final CategoryChannelListModel context = LiveDataProvider.getInstance()
                    .getCategoryChannelList();
            final CategoryChannelListModel.CategoryBean.ChannelsBean targetChannelBean =
                    LivePlayBillUtils.findChannelByState(context, mLivePlayerData);
            if (targetChannelBean == null) {
                mLivePlayerData = LivePlayBillUtils.toLivePlayerDataWithoutCategory(
                        LivePlayBillUtils.findRecommendedChannel(context, mLivePlayerData));
            } else {
                LivePlayBillUtils.PlayStatus channelStatus =
                        LivePlayBillUtils.getChannelStatus(targetChannelBean);
                if (LivePlayBillUtils.PlayStatus.STATUS_NOT_START.equals(channelStatus)
                        || LivePlayBillUtils.PlayStatus.STATUS_END.equals(channelStatus)) {
                    mLivePlayerData = LivePlayBillUtils.toLivePlayerDataWithoutCategory(
                            LivePlayBillUtils.findRecommendedChannel(context, mLivePlayerData));
                }
            }
        }
    }

    private void showPlayTip(LivePlayerData livePlayerData) {
        if (null != livePlayerData) {
            final String type = livePlayerData.getChannelType();
            String text;
            if (LivePlayerData.isActivityLiveChannel(type)) {
                text = getString(R.string.ottlive_tip_goto_live_play);
            } else {
                text = getString(R.string.ottlive_tip_goto_carousel_play);
            }
            ToastUtils.showToast(getActivity(), text);
        }
    }

    /**
     * Maps the channel type to a factory key. Any other type returns null, which initPlayer treats
     * as a failure.
     */
    private PlayerControl createPlayer(final LivePlayerData livePlayerData) {
        final String type = livePlayerData.getChannelType();
        if (LivePlayerData.isCarouselLiveChannel(type)) {
            return LivePlayerFactory.createPlayer("mgtv_carousel_live_player_v1.0");
        } else if (LivePlayerData.isActivityLiveChannel(type)) {
            return LivePlayerFactory.createPlayer("mgtv_activity_live_player_v1.0");
        }
        return null;
    }

    private void showTip() {
        if (null != mPopupManager) {
            mPopupManager.startSequence();
        }
    }

    /**
     * The order is: reset the old player, hide the station bar, stop and hide the popups, then
     * build the new player. mLivePlayerData is updated before initPlayer because createPlayer
     * reads it.
     */
    private void playChannel(LivePlayerData livePlayerData) {
        if (null == livePlayerData) {
            Logger.error(TAG, "livePlayerData is null , can't switch channel");
            return;
        }
        Logger.info(TAG, ">>>>>>>> 切换频道 --- " + livePlayerData.getChannelName());
        mLivePlayerData = livePlayerData;
        if (player != null) {
            player.reset();
            Logger.debug(TAG, ">>>>>>>> 播放器释放结束");
        }
        resetInfoBar();
        if (mPopupManager != null) {
            mPopupManager.stopTimers();
            mPopupManager.hideAll();
        }
        if (initPlayer()) {
            openPlayer();
        }
    }

    private void resetInfoBar() {
        if (mStationManager != null) {
            if (mStationManager.getStationView() != null) {
                mStationManager.getStationView().hide();
            }
            mStationManager.cancelTimers();
        }
    }

    public void notifyBackPressed() {
        if (null != mBackListener) {
            mBackListener.onBackRequested();
        }
    }

    /**
     * Returns false while no popup controller or no player exists. The player sees the key first,
     * and if it consumes the key the popups are hidden. Otherwise the popups get the key. If
     * neither consumes it, a back key-down notifies the back listener and counts as handled, while
     * a back key-up does not.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean isPopupKeyEvent = false;
        if (mPopupManager == null || player == null) {
            return false;
        }
        boolean isPlayerKeyEvent = player.interceptKey(keyEvent);
        if (isPlayerKeyEvent && mPopupManager != null ) {
            mPopupManager.hideAll();
        } else {
            if (mPopupManager != null) {
                isPopupKeyEvent = mPopupManager.dispatchKeyEvent(keyEvent);
            }
        }
        Logger.debug(TAG, "dispatchKeyEvent:" + keyEvent + ",isPlayerKeyEvent:" + isPlayerKeyEvent +
                "isPopupKeyEvent:" + isPopupKeyEvent);
        return isPlayerKeyEvent || isPopupKeyEvent || handleBackKey(keyEvent);
    }

    private boolean handleBackKey(KeyEvent keyEvent) {
        boolean isBackKey = keyEvent != null  && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode();
        if (isBackKey) {
            notifyBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Resets and drops the player and releases the popup controller. The station controller is
     * kept and only its timers are cancelled, so its views stay in the root.
     */
    public void release() {
        if (player != null) {
            player.reset();
            player = null;
        }
        if (mPopupManager != null) {
            mPopupManager.release();
            mPopupManager = null;
        }
        if (mStationManager != null) {
            mStationManager.cancelTimers();
        }

    }

    public boolean isPlayerReleased() {
        return player == null;
    }

    private void hideLoading() {
        if (mPlayLoadingView != null) {
            mPlayLoadingView.setVisibility(View.GONE);
        }
    }

    private void setLoadingRect(float[] rect) {
        if (mPlayLoadingView != null) {
            mPlayLoadingView.setScales(rect);
        }
    }

    private void updateLoadingText() {
        if (mPlayLoadingView == null) {
            Logger.error(TAG, "mPlayLoadingView is null !");
        } else {
            String loadingText = "";
            // The text stays empty only when the channel is missing and the window is full screen.
            // In every other case it comes from the window controller.
            if (!LivePlayBillUtils.isChannelMissing(mLivePlayerData) || !mWindowController.isFullScreen()) {
                loadingText = mWindowController.getLoadingTips(getActivity());
            }
            mPlayLoadingView.showMessage(loadingText);
        }
    }

    /**
     * Reuses the container's MarginLayoutParams when it has them, or wraps its params otherwise.
     * The little window uses the saved ratio setting, while full screen uses AdjustType(4, rect).
     * For example, a rect of (100, 50, 740, 410) gives width 640, height 360, left margin 100 and
     * top margin 50.
     */
    private void applyWindowRect(Rect rect, boolean isLittleWindow) {
        final ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        }
        if (player != null) {
            if (isLittleWindow) {
                player.setAdjustType(PlayerSettings.getRatio());
            } else {
                player.setAdjustType(new AdjustType(4, rect));
            }
        }
        marginParams.width = rect.width();
        marginParams.height = rect.height();
        marginParams.leftMargin = rect.left;
        marginParams.topMargin = rect.top;
        mContainer.setLayoutParams(marginParams);
    }

    public void refreshViewport() {
        if (mWindowController != null) {
            mWindowController.switchWindow();
        }
    }

    public void registerEvent(BackListener mListener) {
        mBackListener = mListener;
    }

    /**
     * Implemented by the host activity through registerEvent. It fires on a back key-down that
     * neither the player nor the popups consumed.
     */
    public interface BackListener {
        void onBackRequested();
    }

    private float[] getWindowFloats() {
        return PlayerUtils.getScaleFactors(mWindowRect);
    }

    /**
     * Passed to LiveWindowController at construction. Each callback re-reads the controller's rect
     * before resizing the views.
     */
    public class WindowListener {
        private BaseLivePlayer livePlayer;

        public void setLivePlayer(BaseLivePlayer player) {
            livePlayer = player;
        }

        /**
         * Resizes everything to the controller's rect as a non-little window, then hides the
         * station bar and dismisses and stops all popups so none are carried over into the new
         * layout.
         */
        public void onEnterFullScreen() {
            // reset windowRect
            mWindowRect =  mWindowController.getRect();
            applyWindowRect(mWindowRect, false);
            setLoadingRect(getWindowFloats());
            if (FeatureFlags.isTouchModeEnabled()) {
                if (mPlayLoadingView != null) {
                    // With touch mode enabled, the loading view's back button is hidden in full
                    // screen and shown again in the little window.
                    mPlayLoadingView.setBackBtnVisible(false);
                }
            }
            updateLoadingText();
            // reset stationManager
            resetInfoBar();
            if (mPopupManager != null) {
                mPopupManager.dismissAll();
                mPopupManager.stopTimers();
            }
            if (livePlayer != null) {
                livePlayer.refreshPageReport();
            }
            LiveEventPoster.postExitFullPlayer();
        }

        /**
         * Restarts the popup sequence only once the player's data has loaded. Without a player or
         * a popup manager it returns early, which also skips the page report reset.
         */
        public void onExitFullScreen() {
            mWindowRect = mWindowController.getRect();
            applyWindowRect(mWindowRect, true);
            setLoadingRect(getWindowFloats());
            if (FeatureFlags.isTouchModeEnabled()) {
                if (mPlayLoadingView != null) {
                    mPlayLoadingView.setBackBtnVisible(true);
                }
            }
            updateLoadingText();
            if (livePlayer == null ||  mPopupManager == null) {
                return;
            }
            if (livePlayer.isDataLoaded()) {
                mPopupManager.startSequence();
            }
            if (livePlayer != null) {
                livePlayer.resetPageReport();
            }
        }

        /**
         * When a popup becomes visible, its auto-hide is resumed if that was running; otherwise
         * the player is paused. A false value does nothing.
         */
        public void onPopupVisibilityChanged(boolean visible) {
            if (visible) {
                // resume
                if (mPopupManager != null && mPopupManager.isAutoHideRunning()) {
                    mPopupManager.resumeActivePopup();
                } else {
                    // force pause
                    if (mPopupManager != null) {
                        pauseLivePlayer();
                    }
                }
            }
        }

        private void pauseLivePlayer() {
            if (livePlayer != null) {
                livePlayer.pause();
            }
        }
    }
}
