/*
 * Runs a live-TV page: a category and channel list beside a small player area that holds a child
 * LiveFragment, with channel and program titles above it. When the page is selected, it waits for
 * the channel list from LiveDataProvider, picks the last-played program (or a fallback channel),
 * positions the list and creates the LiveFragment once. Keys are routed by window mode and focus:
 * in full window to the LiveFragment, otherwise to the list or the player area. EventBus events,
 * received only between onResume and onPause, switch channels, refresh titles and toggle full or
 * little window. After ten seconds without a key, a dimming cover layer fades in, and the next key
 * removes it and restores the last focus recorded outside the player.
 */
package com.cyvenor.tv.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.WindowModeHelper;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.scale.MarqueeUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.data.model.eventModel.AssetsUpdateEvent;
import com.cyvenor.tv.live.data.model.eventModel.ChangeWindowModeEvent;
import com.cyvenor.tv.live.data.model.eventModel.PlayNextProgramEvent;
import com.cyvenor.tv.live.data.model.eventModel.RefreshMgtvTitleEvent;
import com.cyvenor.tv.live.data.model.eventModel.ResumeVideoEvent;
import com.cyvenor.tv.live.data.model.eventModel.SwitchVideoEvent;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.overlay.LiveWindowController;
import com.cyvenor.tv.live.ui.LiveIconTipView;
import com.cyvenor.tv.live.ui.categorychannellistview.LittleCategoryChannelListView;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.OneShotHandler;
import com.cyvenor.tv.live.util.ToastUtils;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the global focus listener to remember the last focused view outside the player, and
 * the channel-id provider to hand a fixed id to VipMsgController.
 */
public class MGTVFragment extends ChannelBaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener, VipMsgController.ChannelIdProvider {
    private Context mContext;
    private LiveFragment mLiveFragment;
    private LittleCategoryChannelListView mScaleCategoryChannelListView;
    private ScaleLinearLayout mPlayerAreaLL;
    private ScaleFrameLayout mFirstContentSFL;

    private ScaleFrameLayout mPlayerContentSFL;
    private ScaleTextView mMainTitleSTV;
    private ScaleTextView mSubTitleSTV;
    private LiveIconTipView mLiveIconTipView;
    /**
     * Last focused view inside the root but outside the player content and the cover, recorded
     * only while not full-screen; restoreFocus returns to it, and releaseLiveFragment clears it.
     */
    private View mHistoryFocusedView;

    /**
     * Assigned only in loadLiveFragment; releaseLiveFragment needs it non-null to remove the
     * LiveFragment.
     */
    private FragmentManager mFragmentManager;
    /**
     * Created lazily by enterCoverMode and reused on every later entry; it is inserted into and
     * removed from the root view.
     */
    private ScaleFrameLayout mCoverLayer;
    private WindowModeListener mModeListener;
    /**
     * Set when onPageSelected arrives before the views exist, so that createContentView runs the
     * load once the list view has been found.
     */
    private boolean mPendingLoad;
    /**
     * Set by onRelease when no LiveFragment exists yet; setupChannelList passes it to setPosition
     * as the focus flag and then clears it, so only the next setup takes focus.
     */
    private boolean mPendingDefaultRequestFocus;

    /**
     * 10 * 1000 = 10000 ms without interaction before mIdleHandler calls enterCoverMode.
     */
    private final int COVER_MODE_IDLE_TIMEOUT = 10 * 1000;
    /**
     * The cover fades from alpha 0 to 0.7 on entry and back to 0 on exit, each fade taking 400 ms.
     */
    private final float COVER_ALPHA_START = 0f;
    private final float COVER_ALPHA_END = 0.7f;
    private final int COVER_ANIMATION_DURATION = 400;
    /**
     * Posted on the cover after the fade-in, so focus moves onto the cover only once it is fully
     * shown; exitCoverMode cancels it if a key comes first.
     */
    private Runnable mShowCoverViewFocusTask = new Runnable() {
        @Override
        public void run() {
            if (mCoverLayer != null) {
                Logger.i("MGTVFragment", "mCoverLayer requestFocus ");
                mCoverLayer.requestFocus();
            }
        }
    };
    /**
     * Posted on the root after the fade-out. The membership check is needed because enterCoverMode
     * may already have removed and re-added the cover in between.
     */
    private Runnable mRemoveCoverViewTask = new Runnable() {
        @Override
        public void run() {
            if (mCoverLayer == null) {
                return;
            }

            ViewGroup rootView = getRootView();
            if (rootView != null && rootView.indexOfChild(mCoverLayer) >= 0) {
                Logger.i("MGTVFragment", "mCoverLayer removed !");
                rootView.removeView(mCoverLayer);
            }
        }
    };

    /**
     * One-shot idle timer driven through startIdleTimer and stopIdleTimer; when it fires after
     * getDelay() ms, it enters cover mode.
     */
    private OneShotHandler mIdleHandler = new OneShotHandler() {
        @Override
        protected int getDelay() {
            return COVER_MODE_IDLE_TIMEOUT;
        }

        @Override
        protected void onTimeout() {
            enterCoverMode();
        }
    };

    /**
     * Given to the channel list in setupChannelList and called when focus hits a list edge;
     * returning true means the edge move was handled here.
     */
    private BorderListener mBorderListener = new BorderListener() {
        @Override
        public boolean isLeftBorder() {
            return handleLeftBorder();
        }

        @Override
        public boolean isRightBorder() {
            // A right-edge move is handled only if the player area actually accepts focus.
            return mPlayerAreaLL != null && mPlayerAreaLL.requestFocus();
        }

        @Override
        public boolean isTopBorder() {
            return handleTopBorder();
        }

        @Override
        public boolean isBottomBorder() {
            return handleBottomBorder();
        }
    };

    /**
     * Expands the tip view and scrolls the subtitle as a marquee only while the player area holds
     * focus.
     */
    private View.OnFocusChangeListener mPlayerAreaFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                mLiveIconTipView.expand();
                MarqueeUtils.startMarquee(mSubTitleSTV);
            } else {
                mLiveIconTipView.collapse();
                MarqueeUtils.stopMarquee(mSubTitleSTV);
            }
        }
    };

    /**
     * Registered on each new LiveFragment in loadLiveFragment, so that Back inside the player
     * shrinks it to the little window.
     */
    private LiveFragment.BackListener mLiveFragmentBackListener = new LiveFragment.BackListener() {
        @Override
        public void onBackRequested() {
            changeToLittleWindow();
        }
    };

    /**
     * 获取根View
     */
    @Override
    @Nullable
    public View getView() {
        // Returns the root only when it is a ViewGroup, and null otherwise.
        return getRootView();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        Logger.d("MGTVFragment", "onCreateView");
        View view = inflater.inflate(R.layout.ottlive_fragment_mgtv,
                container, false);
        findViews(view);
        // The context is taken before the pending load because loadCategoryData's retry dialog and
        // loadLiveData's toast use it.
        mContext = getActivity();
        // A selection that arrived before the views existed only set mPendingLoad; the deferred
        // load runs here.
        if (mPendingLoad) {
            loadCategoryData();
        }
        return view;
    }

    @Override
    public void onResume() {
        Logger.d("MGTVFragment", "onResume");

        super.onResume();
        // Registration here is paired with unregistration in onPause, as is the focus listener, so
        // subscribers and focus tracking run only while the fragment is resumed.
        EventBusUtils.register(this);

        View rootView = getRootView();
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        Logger.d("MGTVFragment", "onPause");
        EventBusUtils.unregister(this);
        // Stopping the timer keeps cover mode from starting while the fragment is paused.
        stopIdleTimer();

        View rootView = getRootView();
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }

        super.onPause();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // With no LiveFragment yet, the list has not been set up, so the focus request is deferred
        // to setupChannelList; otherwise the list content takes focus now.
        if (mLiveFragment == null) {
            mPendingDefaultRequestFocus = true;
        } else {
            if (mScaleCategoryChannelListView != null) {
                mScaleCategoryChannelListView.requestContentFocus();
            }
        }

        Logger.i("MGTVFragment", "requestDefaultFocus !mPendingDefaultRequestFocus:" + mPendingDefaultRequestFocus);
    }

    @Override
    public void onStop() {
        Logger.d("MGTVFragment", "onStop");
        super.onStop();

    }

    @Override
    public void loadChannel() {
        Logger.d("MGTVFragment", "onActivityPause");
        registerEvent(getEventType());
    }

    @Override
    public void onDetach() {
        Logger.d("MGTVFragment", "onDetach");
        super.onDetach();
        // Clearing mPendingLoad keeps a later createContentView from loading for a detached page.
        mModeListener = null;
        releaseLiveFragment();
        mPendingLoad = false;
    }

    @Override
    public void onPageSelected(int curPos, int oldPos) {
        super.onPageSelected(curPos, oldPos);
        // The resume time is updated even when the same page is reselected; only a real page
        // change reloads the data.
        LiveDataProvider.getInstance().updateFragmentResumeTime();
        if (curPos == oldPos) {
            return;
        }
        // A null list view means createContentView has not run yet, so the load is deferred.
        if (mScaleCategoryChannelListView == null) {
            Logger.e("MGTVFragment", "onPageSelected before initRootView !!! from:" + curPos + ",to:" + oldPos);
            mPendingLoad = true;
        } else {
            loadCategoryData();
            mPendingLoad = false;
        }


    }

    @Override
    public void onPageUnselected(int curPos, int oldPos) {
        super.onPageUnselected(curPos, oldPos);
        // On a real page change, a full-screen player is first shrunk, so the mode listener hears
        // onLittleWindow, and then removed; the next selection builds a new LiveFragment because
        // loadLiveData creates one only when none exists.
        if (curPos != oldPos) {
            if (isLivePlaying()) {
                changeToLittleWindow();
            }
            releaseLiveFragment();
        }

        registerEvent(getEventType());
        ImageLoader.getInstance().clearMemoryCache(getActivity());
        mPendingLoad = false;
    }

    private void findViews(View view) {
        mFirstContentSFL = (ScaleFrameLayout) view.findViewById(R.id.ottlive_first_content_sfl);
        mPlayerContentSFL = (ScaleFrameLayout) view.findViewById(R.id.ottlive_player_content);
        mScaleCategoryChannelListView = (LittleCategoryChannelListView) view.findViewById(R.id.ottlive_little_category_channel_list_view);
        mPlayerAreaLL = (ScaleLinearLayout) view.findViewById(R.id.ottlive_player_area_ll);
        mMainTitleSTV = (ScaleTextView) view.findViewById(R.id.ottlive_main_title_stv);
        mSubTitleSTV = (ScaleTextView) view.findViewById(R.id.ottlive_sub_title_stv);
        mLiveIconTipView = (LiveIconTipView) view.findViewById(R.id.ottlive_icon_tip_view);


        mPlayerAreaLL.setOnFocusChangeListener(mPlayerAreaFocusChangeListener);
        mPlayerContentSFL.setBackgroundResource(R.color.ottlive_black);

        mLiveIconTipView.setClickable(true);
        mLiveIconTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToFullWindow();
            }
        });

        // The selector follows the server-side gray-mode flag as read when the views are created.
        mPlayerAreaLL.setBackgroundResource(ServerSideConfigs.isGrayMode() ? R.drawable.ottlive_player_area_selector_gray : R.drawable.ottlive_player_area_selector);

    }

    /**
     * Marks the page switch, then waits for the channel list. The callback can arrive after the
     * page was left, so onSuccess fills the views only while the page is still selected and added.
     * Both outcomes call notifyPageLeave, and failure offers a retry.
     */
    private void loadCategoryData() {
        notifyPageSwitch();
        LiveDataProvider.getInstance().addChannelCallback(new LiveDataProvider.Callback() {
            @Override
            public void onSuccess() {
                Logger.i("MGTVFragment", "rePreLoad CategoryChannelModel success");
                if (pageSelected && isAdded()) {
                    loadLiveData(LiveDataProvider.getInstance().getCategoryChannelList());
                    notifyPageLeave();
                } else {
                    Logger.i("MGTVFragment", "MGTVFragment isDetached ，return !");
                    notifyPageLeave();
                }
            }

            @Override
            public void onFailure() {
                Logger.w("MGTVFragment", "rePreLoad CategoryChannelModel fail");
                notifyPageLeave();
                DialogHelper.showRetryDialog(mContext, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Retry starts a new preload and registers a fresh callback through
                        // loadCategoryData, so the dialog shows again if the retry also fails.
                        notifyPageSwitch();
                        LiveDataProvider.getInstance().preloadChannelList();
                        loadCategoryData();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
            }
        });
    }

    /**
     * Chooses which channel to show from the last-played data and the fresh list. For example, a
     * saved activity channel whose activity has ended clears the target id, the first channel id
     * is used instead, and findChannelPosition turns the ids into category and program indices.
     */
    private void loadLiveData(CategoryChannelListModel categoryChannelListModel) {
        LivePlayerData livePlayerData = LivePlayBillUtils.getLastPlayedProgram();
        if (livePlayerData == null) {
            Logger.w("LiveModule", "livePlayerData is null !runErrorLogic !");
            // Without last-played data, this returns before the list is set up or a LiveFragment
            // is created.
            PlayCompatLogic.getInstance().playNextNonVip(null);
            return;
        }
        String targetCategoryId = livePlayerData.getCategoryId();
        String targetCameraId = livePlayerData.getCameraId();
        boolean isActivity = LivePlayerData.isActivityLiveChannel(livePlayerData.getChannelType());
        // Activity channels are matched by activity id and others by channel id, the same rule
        // used in refreshChannelSelection.
        String targetProgramId = isActivity ? livePlayerData.getActivityId() : livePlayerData.getChannelId();

        if (isActivity && LivePlayBillUtils.isChannelEnded(categoryChannelListModel, livePlayerData)) {
            targetProgramId = null; //play default program
            Logger.i("MGTVFragment", "activityLive is finished!play default program!");
        }

        if (StringUtils.isEmpty(targetProgramId)) {
            targetProgramId = LivePlayBillUtils.getFirstChannelId(categoryChannelListModel);
        }

        int[] selectIndices = LivePlayBillUtils.findChannelPosition(categoryChannelListModel, targetCategoryId, targetProgramId);
        int targetCategoryIndex = selectIndices[0];
        int targetProgramIndex = selectIndices[1];

        boolean needPrompting = false;
        // If either index is negative, for example because the saved channel is gone from the
        // list, the position falls back to (0, 0). needPrompting then makes loadLiveFragment use
        // that channel's own id instead of the stale one. The offline toast is skipped on the
        // first load.
        if (targetCategoryIndex < 0 || targetProgramIndex < 0) {
            if (!LiveDataProvider.getInstance().isFirstLoad()) {
                ToastUtils.showOfflineToast(mContext);
            }
            targetCategoryIndex = 0;
            targetProgramIndex = 0;
            needPrompting = true;
        }

        //在第一次加载以后标志位恢复
        LiveDataProvider.getInstance().clearFirstLoad();

        setupChannelList(categoryChannelListModel, targetCategoryIndex, targetProgramIndex);
        updateTitlesByPosition(targetCategoryIndex, targetProgramIndex);

        Logger.i("MGTVFragment", "realLoad and mLiveFragment is :" + mLiveFragment);
        // Only the first load creates the player; later loads only reposition the list and titles.
        if (mLiveFragment == null) {
            loadLiveFragment(categoryChannelListModel, targetCategoryIndex, targetProgramIndex, targetCategoryId, targetProgramId, targetCameraId, needPrompting);
        }
    }

    /**
     * Selection is restored before new channels are applied. The pending focus flag is passed to
     * setPosition and consumed, so only the first setup after onRelease takes focus.
     */
    private void setupChannelList(CategoryChannelListModel categoryChannelListModel, int targetCategoryIndex, int targetProgramIndex) {
        if (mScaleCategoryChannelListView != null) {
            mScaleCategoryChannelListView.setBorderListener(mBorderListener);
            mScaleCategoryChannelListView.restoreSelection();
            mScaleCategoryChannelListView.updateChannels(categoryChannelListModel, targetCategoryIndex, targetProgramIndex);
            mScaleCategoryChannelListView.show();
            mScaleCategoryChannelListView.setPosition(targetCategoryIndex, targetProgramIndex, mPendingDefaultRequestFocus);
            if (mPendingDefaultRequestFocus) {
                mPendingDefaultRequestFocus = false;
            }

        }
    }

    /**
     * Builds the player's argument from the chosen channel and attaches a new LiveFragment in the
     * player container. With needPrompting, the program id comes from the fallback channel, the
     * camera id is dropped, and categoryId stays null. The activity flag comes from the channel's
     * type, not from the saved data.
     */
    private void loadLiveFragment(CategoryChannelListModel categoryChannelListModel, int targetCategoryIndex, int targetProgramIndex, String targetCategoryId, String targetProgramId, String targetCameraId, boolean needPrompting) {
        String categoryId = null;
        Bundle bundle = new Bundle();
        CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = LivePlayBillUtils.getChannelBean(categoryChannelListModel, targetCategoryIndex, targetProgramIndex);
        if (null == channelsBean) {
            Logger.w("LiveModule", "loadLiveFragment but channelsBean is null!");
            return;
        }
        mLiveFragment = new LiveFragment();
        boolean isActivity = LivePlayerData.isActivityLiveChannel(LivePlayerData.toChannelType(channelsBean.getType()));
        if (needPrompting) {
            targetProgramId = channelsBean.getId();
            targetCameraId = null;
        } else {
            categoryId = targetCategoryId;
        }
        // An empty categoryId is resolved from the index. For example, after the (0, 0) fallback,
        // getCategoryIdByIndex(0) supplies the category id.
        bundle.putSerializable("LiveFragment_Data", createLiveData(StringUtils.isEmpty(categoryId) ? LivePlayBillUtils.getCategoryIdByIndex(targetCategoryIndex) : categoryId, targetProgramId, targetCameraId, isActivity));
        mLiveFragment.setArguments(bundle);
        // The back listener is registered before the fragment is added, so that Back works from
        // the first frame.
        mLiveFragment.registerEvent(mLiveFragmentBackListener);
        mFragmentManager = getChildFragmentManager();
        if (mFragmentManager == null) {
            Logger.w("MGTVFragment", "MGTVFragment getFragmentManager is null");
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.ottlive_player_content, mLiveFragment);
        // The state-loss variant does not throw after the state has been saved;
        // executePendingTransactions then runs the replace immediately instead of on a later loop
        // pass, and an NPE from it is only printed.
        transaction.commitAllowingStateLoss();
        try {
            mFragmentManager.executePendingTransactions();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * For activity channels, this fills the activity id, the camera id and the activity type
     * string; otherwise it fills the channel id and the carousel type, and the camera id is not
     * stored.
     */
    private LivePlayerData createLiveData(String categoryId, String targetProgramId, String targetCameraId, boolean isCameraLive) {
        LivePlayerData livePlayerData = new LivePlayerData();
        livePlayerData.setCategoryId(categoryId);
        if (isCameraLive) {
            livePlayerData.setActivityId(targetProgramId);
            livePlayerData.setCameraId(targetCameraId);
            livePlayerData.setChannelType("channeltype_activity_live");
        } else {
            livePlayerData.setChannelId(targetProgramId);
            livePlayerData.setChannelType("channeltype_carousel_live");
        }
        return livePlayerData;
    }

    private void startIdleTimer() {
        if (mIdleHandler != null) {
            mIdleHandler.start();
        }
    }

    private void stopIdleTimer() {
        if (mIdleHandler != null) {
            mIdleHandler.stop();
        }
    }

    /**
     * Each key restarts the full ten-second countdown and lifts any visible cover.
     */
    private void onUserInteraction() {
        stopIdleTimer();
        exitCoverMode();
        startIdleTimer();
    }

    /**
     * 处理TAB的KeyEvent
     *
     * @param event
     * @param isFromTab
     * @return true表示事件被消费掉，false表示事件没被消费掉
     */
    @Override
    public boolean handleKey(KeyEvent event, boolean isFromTab) {
        // Only key-down events are handled. While the cover's child has focus, a key only lifts
        // the cover and restores focus, and is not passed on. In full window the key goes to the
        // LiveFragment. Otherwise the idle timer is reset and the key goes to the player area or
        // the list, whichever holds focus.
        boolean consumed = false;
        Logger.d("MGTVFragment", "event:" + event + "isFromTab:" + isFromTab);
        if (!isFromTab) {
            if (null == event) {
                return false;
            }
            if (KeyEvent.ACTION_UP == event.getAction()) {
                return false;
            }
            if (mCoverLayer != null && mCoverLayer.getChildAt(0) != null && mCoverLayer.getChildAt(0).hasFocus()) {
                restoreFocus();
                onUserInteraction();
                consumed = true;
            } else {
                if (isLivePlaying()) {
                    // The key also counts as consumed when no LiveFragment exists.
                    if (mLiveFragment == null || mLiveFragment.dispatchKeyEvent(event)) {
                        consumed = true;
                    }
                } else {
                    onUserInteraction();
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        // Back stops the timer right after the interaction restarted it, so Back
                        // does not arm cover mode.
                        stopIdleTimer();
                    }
                    if (mPlayerAreaLL != null && mScaleCategoryChannelListView != null) {
                        if (mPlayerAreaLL.hasFocus()) {
                            consumed = handlePlayerAreaKey(event);
                        } else {
                            consumed = mScaleCategoryChannelListView.dispatchKeyEvent(event);
                        }
                    }
                }
            }
        } else {
            // Keys coming from the tab bar always count as consumed here.
            handleKeyArrived(event);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public DeviceInfo.EventMessage getEventType() {
        return LiveDataProvider.getInstance().getPlayerConfig();
    }

    /**
     * Maps D-pad keys in the small player area. Up hides, Left returns focus to the list, Right
     * moves focus, Down blurs, and Center or Enter enlarges the player to full window. Any other
     * key is not consumed.
     */
    private boolean handlePlayerAreaKey(KeyEvent event) {
        boolean consumed = false;
        if (event == null) {
            return consumed;
        }

        if (KeyEvent.ACTION_UP == event.getAction()) {
            return consumed;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                consumed = handleTopBorder();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mScaleCategoryChannelListView.requestContentFocus();
                consumed = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                consumed = handleRightBorder();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                consumed = handleBottomBorder();
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                changeToFullWindow();
                consumed = true;
                break;
            default:
                break;
        }
        return consumed;
    }


    @Subscribe
    public void switchChannel(SwitchVideoEvent switchVideoEvent) {
        if (switchVideoEvent != null) {
            LivePlayerData livePlayerData = switchVideoEvent.getData();
            // The list takes focus only while the player is full-screen.
            playProgram(livePlayerData, isLivePlaying());
            updateTitles(livePlayerData);
        }
    }

    /**
     * Restores the list selection and repositions it with the event's focus flag; titles are not
     * updated here.
     */
    @Subscribe
    public void resumePlayer(ResumeVideoEvent resumeVideoEvent) {
        if (resumeVideoEvent != null) {
            if (mScaleCategoryChannelListView != null) {
                mScaleCategoryChannelListView.restoreSelection();
            }

            playProgram(resumeVideoEvent.getData(), resumeVideoEvent.isNeedChangeFocus());
        }
    }

    /**
     * Clears the main selection first, then always lets the new position take focus.
     */
    @Subscribe
    public void playNextProgram(PlayNextProgramEvent playNextProgramEvent) {
        if (playNextProgramEvent != null) {
            if (mScaleCategoryChannelListView != null) {
                mScaleCategoryChannelListView.restoreSelection();
                mScaleCategoryChannelListView.clearMainSelection();
            }

            LivePlayerData livePlayerData = playNextProgramEvent.getData();
            playProgram(livePlayerData, true);
            updateTitles(livePlayerData);
        }
    }

    @Subscribe
    public void onRefreshMgtvTitleEvent(RefreshMgtvTitleEvent refreshMgtvTitleEvent) {
        if (refreshMgtvTitleEvent == null) {
            return;
        }

        LivePlayerData livePlayerData = refreshMgtvTitleEvent.getData();
        // Titles are set only after the carousel data arrives, through updateProgramTitleOnPlay.
        CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = LivePlayBillUtils.findChannelByState(LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData);
        updateProgramTitleOnPlay(channelsBean);
    }

    @Subscribe
    public void onAssetsUpdateEvent(AssetsUpdateEvent assetsUpdateEvent) {
        // Ignored until the list view exists; the new model is applied and the list is
        // re-initialised.
        if (assetsUpdateEvent == null || mScaleCategoryChannelListView == null) {
            return;
        }
        Logger.d("MGTVFragment", "onAssetsUpdateEvent --- refreshChannelList");
        mScaleCategoryChannelListView.updateModel(assetsUpdateEvent.getCurrentModel());
        mScaleCategoryChannelListView.init();
    }

    @Subscribe
    public void dealChangeWindowModeEvent(ChangeWindowModeEvent changeWindowModeEvent) {
        if (changeWindowModeEvent != null) {
            if (changeWindowModeEvent.isChangeToFullWindow()) {
                changeToFullWindow();
            } else {
                changeToLittleWindow();
            }
        }
    }

    /**
     * Requires the player area, the LiveFragment and the tip view. Back in the little window, the
     * idle timer is armed again, the list side is shown, focus returns to the recorded view, and
     * the player refreshes its viewport.
     */
    private void changeToLittleWindow() {
        if (mPlayerAreaLL == null || mLiveFragment == null || mLiveIconTipView == null) {
            Logger.w("MGTVFragment", "can't changeToLittleWindow !!!mPlayerAreaLL:" + mPlayerAreaLL + ",mLiveFragment" + mLiveFragment + ",mLiveIconTipView:" + mLiveIconTipView);
            return;
        }

        startIdleTimer();

        if (mModeListener != null) {
            mModeListener.onLittleWindow();
        }

        mFirstContentSFL.setVisibility(View.VISIBLE);
        restoreFocus();
        mLiveIconTipView.setVisibility(View.VISIBLE);
        if (mLiveFragment != null) {
            mLiveFragment.refreshViewport();
        }
        if (FeatureFlags.isTouchModeActive()) {
            // true marks the little window for WindowModeHelper, and only when the touch-mode-active flag is
            // on.
            WindowModeHelper.notifyWindowMode(getActivity(), true);
        }
        Logger.i("MGTVFragment", "changeToLittleWindow");
    }

    /**
     * The idle timer is stopped so the cover never appears over the full-screen player. The list
     * side becomes INVISIBLE, keeping its layout space, while the tip becomes GONE.
     */
    private void changeToFullWindow() {
        if (mLiveFragment == null || mLiveIconTipView == null) {
            Logger.w("MGTVFragment", "can't changeToFullWindow !!!mLiveFragment:" + mLiveFragment + ",mLiveIconTipView:" + mLiveIconTipView);
            return;
        }

        stopIdleTimer();

        mFirstContentSFL.setVisibility(View.INVISIBLE);
        if (mModeListener != null) {
            mModeListener.onFullWindow();
        }
        mLiveIconTipView.setVisibility(View.GONE);
        if (mLiveFragment != null) {
            mLiveFragment.refreshViewport();
        }
        if (FeatureFlags.isTouchModeActive()) {
            WindowModeHelper.notifyWindowMode(getActivity(), false);
        }
        Logger.i("MGTVFragment", "changeToFullWindow");
    }

    /**
     * A full-screen player first gets the list selection restored before the position is updated.
     */
    private void playProgram(LivePlayerData livePlayerData, boolean isNeedChangeFocus) {
        if (isLivePlaying() && mScaleCategoryChannelListView != null) {
            mScaleCategoryChannelListView.restoreSelection();
        }

        refreshChannelSelection(livePlayerData, isNeedChangeFocus);
    }

    /**
     * Finds the list position of the played channel. A missing category or program comes back
     * negative and is clamped, so -1 becomes 0 and selects the first entry. Null data leaves the
     * list unchanged.
     */
    private void refreshChannelSelection(LivePlayerData livePlayerData, boolean isNeedChangeFocus) {
        CategoryChannelListModel categoryChannelListModel = LiveDataProvider.getInstance().getCategoryChannelList();
        if (livePlayerData != null) {
            String targetProgramId = LivePlayerData.isActivityLiveChannel(livePlayerData.getChannelType()) ? livePlayerData.getActivityId() : livePlayerData.getChannelId();
            int[] selectIndices = LivePlayBillUtils.findChannelPosition(categoryChannelListModel, livePlayerData.getCategoryId(), targetProgramId);
            int targetCategoryIndex = selectIndices[0];
            int targetProgramIndex = selectIndices[1];
            targetCategoryIndex = Math.max(0, targetCategoryIndex);
            targetProgramIndex = Math.max(0, targetProgramIndex);

            mScaleCategoryChannelListView.updateChannels(categoryChannelListModel, targetCategoryIndex, targetProgramIndex);
            mScaleCategoryChannelListView.setPosition(targetCategoryIndex, targetProgramIndex, isNeedChangeFocus);
        }
    }

    /**
     * The subtitle is always replaced, with empty text when unknown, but the main title changes
     * only when the channel is found, so the previous name stays otherwise.
     */
    private void updateTitles(LivePlayerData livePlayerData) {
        CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = LivePlayBillUtils.findChannelByState(LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData);
        mSubTitleSTV.setText(LivePlayBillUtils.emptyIfBlank(LivePlayBillUtils.getCurrentProgramName(channelsBean)));
        if (channelsBean != null) {
            mMainTitleSTV.setText(LivePlayBillUtils.emptyIfBlank(channelsBean.getName()));
        }
    }

    /**
     * Same title update as updateTitles, but the channel is looked up by list position instead of
     * by play state.
     */
    private void updateTitlesByPosition(int targetCategoryIndex, int targetProgramIndex) {
        CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = LivePlayBillUtils.getChannelBean(LiveDataProvider.getInstance().getCategoryChannelList(), targetCategoryIndex, targetProgramIndex);
        mSubTitleSTV.setText(LivePlayBillUtils.emptyIfBlank(LivePlayBillUtils.getCurrentProgramName(channelsBean)));
        if (channelsBean != null) {
            mMainTitleSTV.setText(LivePlayBillUtils.emptyIfBlank(channelsBean.getName()));
        }
    }

    /**
     * Waits for carousel data. Success shows the current play-bill item, and failure falls back to
     * the program name stored on the channel.
     */
    private void updateProgramTitleOnPlay(final CategoryChannelListModel.CategoryBean.ChannelsBean channel) {
        if (channel == null) {
            return;
        }

        LiveDataProvider.getInstance().addCarouselCallback(new LiveDataProvider.Callback() {
            @Override
            public void onSuccess() {
                showProgramTitle(channel, LivePlayBillUtils.getCurrentPlayBillItem());
            }

            @Override
            public void onFailure() {
                showProgramTitle(channel, null);
            }
        });
    }

    private void showProgramTitle(CategoryChannelListModel.CategoryBean.ChannelsBean channel,
                                  PlayBillModel.PlayBillItemModel currentPlayBillItem) {
        String channelName = channel.getName();
        // Applies only if the main title still names this channel, so a late callback for a
        // channel the user has left does not overwrite the titles.
        if (channelName != null && channelName.equals(mMainTitleSTV.getText())) {
            String currentProgramName;
            if (currentPlayBillItem == null) {
                currentProgramName = LivePlayBillUtils.getCurrentProgramName(channel);
            } else {
                currentProgramName = currentPlayBillItem.getProgramText();
            }
            Logger.i("MGTVFragment", ">>>>>>>> 当前节目名称:" + currentProgramName);
            mSubTitleSTV.setText(LivePlayBillUtils.emptyIfBlank(currentProgramName));
            mMainTitleSTV.setText(LivePlayBillUtils.emptyIfBlank(channel.getName()));
        }
    }

    /**
     * Playing here means the LiveFragment's window controller reports full screen, which is how
     * this class tells full window from little window.
     */
    private boolean isLivePlaying() {
        boolean playing = false;
        if (mLiveFragment != null) {
            LiveWindowController liveWindowController = mLiveFragment.getWindowController();
            if (liveWindowController != null && liveWindowController.isFullScreen()) {
                playing = true;
            }
        }
        return playing;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Nullable
    public ViewGroup getRootView() {
        // Uses super.getView() because getView is overridden to call this method; calling getView
        // here would recurse.
        View rootView = super.getView();
        if (rootView instanceof ViewGroup) {
            return (ViewGroup) rootView;
        }
        return null;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Ignores focus inside the player content or the cover, and records only while not
        // full-screen, so restoreFocus returns to the list side.
        if (!ViewHelper.isDescendantOf(mPlayerContentSFL, newFocus) && !ViewHelper.isDescendantOf(mCoverLayer, newFocus)) {
            if (!isLivePlaying() && ViewHelper.isDescendantOf(getRootView(), newFocus)) {
                mHistoryFocusedView = newFocus;
            }
        }
    }

    /**
     * commitNow removes the fragment synchronously before the reference is dropped, and failures
     * are only printed. Focus history is cleared and the timer stopped even when there is no
     * fragment.
     */
    private void releaseLiveFragment() {
        if (mFragmentManager != null && mLiveFragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(mLiveFragment);
            try {
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLiveFragment = null;
        }

        mHistoryFocusedView = null;
        stopIdleTimer();
    }

    private void enterCoverMode() {
        Logger.d("MGTVFragment", "intoCoverMode");
        ViewGroup rootView = getRootView();
        // No cover is used while the touch mode flag is on.
        if (rootView == null || FeatureFlags.isTouchModeEnabled()) {
            return;
        }

        // The player content must be a direct child of the root; otherwise indexOfChild gives -1
        // and no cover is shown. Inserting at that index puts the cover before the player in
        // drawing order, so it dims the list side but not the player.
        int index = rootView.indexOfChild(rootView.findViewById(R.id.ottlive_player_content));
        if (index < 0) {
            return;
        }

        // The focusable empty child is the focus target that handleKey checks through
        // getChildAt(0) to detect cover mode.
        if (mCoverLayer == null) {
            mCoverLayer = new ScaleFrameLayout(getActivity());
            View emptyView = new View(getActivity());
            emptyView.setFocusable(true);
            mCoverLayer.addView(emptyView);
            mCoverLayer.setBackgroundResource(R.color.ottlive_black);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCoverLayer.setLayoutParams(params);
        }

        // A cover still attached, for example during fade-out, has its pending removal cancelled
        // and is re-added fresh.
        if (rootView.indexOfChild(mCoverLayer) >= 0) {
            rootView.removeCallbacks(mRemoveCoverViewTask);
            rootView.removeView(mCoverLayer);
        }

        rootView.addView(mCoverLayer, index);

        mCoverLayer.setAlpha(COVER_ALPHA_START);
        final long animDuration = COVER_ANIMATION_DURATION;
        ViewCompat.animate(mCoverLayer).alpha(COVER_ALPHA_END).setDuration(animDuration).start();
        mCoverLayer.postDelayed(mShowCoverViewFocusTask, animDuration);
    }

    /**
     * Cancels the pending focus move, fades the cover back to transparent and removes it when the
     * fade ends. Nothing happens if the cover is not attached or touch mode is enabled.
     */
    private void exitCoverMode() {
        Logger.d("MGTVFragment", "exitCoverMode");
        ViewGroup rootView = getRootView();
        if (rootView == null || mCoverLayer == null || rootView.indexOfChild(mCoverLayer) < 0) {
            return;
        }

        if (FeatureFlags.isTouchModeEnabled()) {
            return;
        }

        mCoverLayer.removeCallbacks(mShowCoverViewFocusTask);
        final long animDuration = COVER_ANIMATION_DURATION;
        ViewCompat.animate(mCoverLayer).alpha(COVER_ALPHA_START).setDuration(animDuration).start();
        rootView.postDelayed(mRemoveCoverViewTask, animDuration);
    }

    /**
     * All four edge handlers return true, so every edge move is treated as handled; all except the
     * bottom one stop the idle timer.
     */
    private boolean handleLeftBorder() {
        stopIdleTimer();
        dispatchShow();
        return true;
    }

    private boolean handleTopBorder() {
        stopIdleTimer();
        dispatchHide();
        return true;
    }

    private boolean handleRightBorder() {
        stopIdleTimer();
        dispatchFocus(mPlayerAreaLL, mPlayerContentSFL, mLiveIconTipView);
        return true;
    }

    private boolean handleBottomBorder() {
        dispatchBlur();
        return true;
    }

    /**
     * Handles keys from the tab bar, ignoring key-up events and the full-screen state. Down also
     * resets the idle timer and lifts the cover; any other key, through the default branch, only
     * restores focus.
     */
    private void handleKeyArrived(KeyEvent event) {
        Logger.d("MGTVFragment", "onKeyArrived，KeyEvent：" + event);
        if (event == null) {
            return;
        }

        if (KeyEvent.ACTION_UP == event.getAction()) {
            return;
        }

        if (isLivePlaying()) {
            return;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                onUserInteraction();
                restoreFocus();
                break;
            default:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                restoreFocus();
                break;
        }
    }

    /**
     * When no focus was recorded, this clears the list's main selection instead.
     */
    private void restoreFocus() {
        Logger.i("MGTVFragment", "mHistoryView : " + mHistoryFocusedView);

        if (mHistoryFocusedView != null) {
            mHistoryFocusedView.requestFocus();
        } else {
            if (mScaleCategoryChannelListView != null) {
                mScaleCategoryChannelListView.clearMainSelection();
            }
        }
    }

    /**
     * Set by the owner to hear window-mode changes; onDetach clears it.
     */
    public void setWindowModeListener(WindowModeListener listener) {
        mModeListener = listener;
    }

    @Override
    public String getChannelId() {
        // Returns a fixed id string to VipMsgController.
        return "58";
    }


}
