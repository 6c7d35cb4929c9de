/*
 * Drives a TV video detail page where a player sits above a vertically scrolling list of sections.
 * attach finds the views and builds the list adapter, the layout manager and a
 * DynamicPlayerWrapper; switchVideo inserts the first section and hands a video model to the
 * player. The player reports back through epgCallback, whose video info and card events feed
 * DynamicEpgDataManager, which calls sectionCallback to clear, insert or replace EPG sections.
 * ScrollListener moves the player's top margin with the first list item and switches between the
 * main and small window as that item leaves or returns. clearState resets everything between
 * videos.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.templateview.ShakeAnimator;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.card.PagerCardEvent;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoLikeListModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.dynamic.DetailChannelDataManager;
import com.cyvenor.tv.vod.dynamic.DynamicEpgDataManager;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.vod.dynamic.data.DynamicDataInitBean;
import com.cyvenor.tv.vod.dynamic.recycle.DynamicGridLayoutManager;
import com.cyvenor.tv.vod.dynamic.recycle.ItemBoundsProvider;
import com.cyvenor.tv.vod.dynamic.recycle.VodRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.adapter.SectionAdapter;
import com.cyvenor.tv.vod.dynamic.recycle.section.EpgHorItemSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.EpgVerticalSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.SectionFactory;
import com.cyvenor.tv.vod.dynamic.recycle.view.EpgHorItemRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.SmallPlayerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgHorView;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.dynamic.DynamicPlayerApi;
import com.cyvenor.tv.vod.player.dynamic.DynamicPlayerWrapper;
import com.cyvenor.tv.vod.player.callback.ChannelModuleListener;
import com.cyvenor.tv.vod.player.callback.DynamicDataListener;
import com.cyvenor.tv.vod.player.callback.PlayerControlListener;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.setting.EpisodeItemView;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 动态布局UI控制器
 */
public class DynamicUiController {
    private static final String TAG = "DynamicUiController";

    private Activity activity;
    private ViewGroup rootView;
    private ViewGroup playerParent;
    private VodRecyclerView channelList;
    private SectionAdapter sectionAdapter;
    private DynamicGridLayoutManager layoutManager;

    /**
     * Set once loadChannelModules has run for the current video, so channel data is requested at
     * most once per video; switchVideo and clearState set it back to false.
     */
    private boolean channelModuleLoaded = false;
    /**
     * Set by switchVideo and cleared by clearState; loadChannelModules only starts a channel fetch
     * while it is true.
     */
    private boolean needChannelModule;
    /**
     * Reused rectangle filled in setPlayerOffset from the player's layout margins and size, then
     * passed to the player's updateLayout.
     */
    private Rect playerBounds = new Rect();
    /**
     * Consulted by the list's bottom border check to decide when to show the end-of-list toast;
     * the back key's scroll-to-top calls resetAll on it.
     */
    private ShakeAnimator focusBorderChecker = new ShakeAnimator();
    /**
     * Source indexes of the EPG sections already inserted. Membership tells updateEpgSection
     * whether to replace or insert, and the count tells removeAllEpgSections how many positions
     * after 0 to remove.
     */
    private List<Integer> insertedEpgPositions = new ArrayList<>();
    /**
     * Focus saved outside the player before full screen or a video jump; onRectReset tries to give
     * focus back to it.
     */
    private View lastFocusedView;
    /**
     * Placeholder view that is made focusable in onFullRect and unfocusable again in onRectReset
     * and clearState.
     */
    private View focusKeepView;
    /**
     * Scaled height of the top list item; updatePlayerPosition uses it to decide when the first
     * item has left the visible range.
     */
    private int topItemHeight;
    /**
     * Holds the dynamic EPG data for the current video; updateVideoInfo and updateCard feed it,
     * and clearState empties it.
     */
    private DynamicEpgDataManager dataManager = new DynamicEpgDataManager();
    /**
     * Created in initPlayer and set to null by release; the calls guarded by a null check become
     * no-ops after that.
     */
    private DynamicPlayerApi playerController;

    // 更新频道模块
    private ChannelModuleListener channelModuleCallback = new ChannelModuleListener() {
        @Override
        public void onChannelModuleList(ChannelModuleListBean channelModuleListBean) {
            // Receives the result of the fetch started in loadChannelModules and appends it as a
            // section at the end of the list.
            addChannelModule(channelModuleListBean);
        }
    };

    /**
     * Handed to the library section that switchVideo inserts at position 0. Each callback forwards
     * to the player when one exists, and isReady is true only while the player reports that it is
     * playing.
     */
    private PlayerControlListener playerCallback = new PlayerControlListener() {
        @Override
        public void onRequestPlayerFocus() {
            if (playerParent != null) {
                playerParent.requestFocus();
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onEnterFullScreen() {
            if (playerController != null) {
                playerController.enterFullScreen();
            }
        }

        @Override
        public void onSourceChanged(String operation, String channelId, String videoId) {
            if (playerController != null) {
                playerController.showDetail(operation, channelId, videoId);
            }
        }

        @Override
        public void onRelease() {
            if (playerController != null) {
                playerController.showTrySee();
            }
        }

        @Override
        public void onJumpToLogin() {
            if (playerController != null) {
                playerController.jumpToLogin();
            }
        }

        @Override
        public boolean isReady() {
            return playerController != null && playerController.isPlaying();
        }
    };

    /**
     * Kept in a field so updateEpgSection can rerun updatePlayerPosition after inserting a
     * section, outside of any scroll.
     */
    private ScrollListener scrollListener = new ScrollListener();

    /**
     * Registered on the player in initPlayer and passed to every EPG section that SectionFactory
     * creates, so both player and section events reach this controller through it.
     */
    private PlayerUiListener epgCallback = new PlayerUiListener() {
        @Override
        public void onVideoChanged() {
            // Called on each video change, but the channel fetch happens only the first time after
            // switchVideo or clearState.
            loadChannelModules();
        }

        @Override
        public void onEnterFullScreen() {
            if (playerController != null) {
                playerController.enterFullScreen();
            }
        }

        @Override
        public void onVideoInfoLoaded(VideoInfoModel videoInfoModel) {
            // 更新模型
            updateVideoInfo(videoInfoModel);
        }

        @Override
        public void onVipEntryLoaded(VodVipDynamicEntryModel vodVipDynamicEntryModel) {
            if (getSmallPlayer() != null) {
                getSmallPlayer().handleEntryModel(vodVipDynamicEntryModel);
            }
        }

        @Override
        public void onProgressChanged(int progress, int duration) {
            if (getSmallPlayer() != null) {
                getSmallPlayer().updateVipState(progress, duration);
            }
        }

        @Override
        public void onCardInit(CardInitModel cardInitModel) {
            // 更新模型
            updateCard(cardInitModel);
        }

        @Override
        public void onHideLoading() {
            if (getSmallPlayer() != null) {
                getSmallPlayer().reset();
            }
        }

        @Override
        public void onJumpRequested(VodJumpParams vodJumpParams) {
            if (getSmallPlayer() != null) {
                getSmallPlayer().reset();
            }
            // 记录焦点
            View focusView = rootView.findFocus();
            // The focus is saved only when it is outside the player subtree and is not the focus
            // keep view, so onRectReset does not restore to either of them through this value.
            if (!ViewHelper.isDescendantOf(playerParent, focusView) && focusView != focusKeepView) {
                lastFocusedView = focusView;
            }
            if (playerController != null) {
                // The data type is passed on before the ids are checked, so the player sees the
                // episode switch even for params that are then rejected.
                playerController.onSwitchEpisode(vodJumpParams.getDataType());
            }
            // Params without valid ids stop here, so no VodPlayerData is built and setVideoModel
            // is not called.
            if (!VodJumper.hasValidIds(vodJumpParams)) {
                Logger.error(TAG, "init error: invalid intent!");
                return;
            }
            Logger.info(TAG, "onSwitchVideo : " + vodJumpParams.toString());
            // 构造视频信息数据
            VodPlayerData vodPlayerData = new VodPlayerData();
            vodPlayerData.setVodJumpParams(vodJumpParams);
            // Player, decode and render types are copied from DeviceInfo before reportStay and
            // setVideoModel, so the new video uses the current device settings.
            PlayerManager.getInstance().setPlayerType(DeviceInfo.getInstance().getPlayerType());
            PlayerManager.getInstance().setDecodeType(DeviceInfo.getInstance().getDecodeType());
            PlayerManager.getInstance().setRenderType(DeviceInfo.getInstance().getRenderType());
            if (playerController != null) {
                playerController.reportStay();
            }
            // Uses the same path as switchVideo, but without inserting the library section again
            // or resetting the channel module flags.
            setVideoModel(vodPlayerData);
        }

        @Override
        public void onViewRectChanged(Rect showRegion) {
            // The offset is the first item's top minus the list's top padding, zero at the start
            // of the list and negative once scrolled down. Example: header top 20 and padding 40
            // give -20; with showRegion.top 0 the player is moved up by 20. If the first item is
            // not laid out nothing changes.
            View headerView = channelList.getLayoutManager().findViewByPosition(0);
            if (headerView == null || showRegion == null) {
                return;
            }
            final int offset = headerView.getTop() - channelList.getPaddingTop();
            if (offset == 0) {
                return;
            }
            // Offsets at or below showRegion.top are ignored and the player keeps its current
            // margin.
            if (offset < showRegion.top) {
                setPlayerOffset(offset);
            }
        }

        @Override
        public void onFullRect() {
            // Same focus saving rule as in onJumpRequested, run before the player takes the full
            // rectangle.
            View focusView = rootView.findFocus();
            if (!ViewHelper.isDescendantOf(playerParent, focusView) && focusView != focusKeepView) {
                lastFocusedView = focusView;
            }
            // focusKeepView is focusable only between onFullRect and onRectReset. Both paths
            // set it back to unfocusable.
            focusKeepView.setFocusable(true);
        }

        @Override
        public void onRectReset() {
            // When focus was last in a horizontal EPG view or an episode list, the saved view is
            // replaced by a matching view found among the visible list items.
            if (isFocusOnEpisodeOrHor()) {
                lastFocusedView = resolveFocusView();
            }
            // Falls back to the player when nothing was saved or the saved view does not accept
            // focus.
            if (lastFocusedView == null || !lastFocusedView.requestFocus()) {
                playerParent.requestFocus();
            }
            focusKeepView.setFocusable(false);
        }

        // Scans the visible adapter positions in order and returns the first target found: the
        // focused child of a horizontal EPG row or the playing item of an episode list. Returns
        // the saved view when none is found or the visible range is outside the adapter, and null
        // when there is no saved view, list or adapter, or the layout manager is not a
        // LinearLayoutManager.
        private View resolveFocusView() {
            View newFocus = null;
            if (lastFocusedView == null || channelList == null || sectionAdapter == null) {
                return newFocus;
            }
            if (channelList.getLayoutManager() instanceof LinearLayoutManager) {
                int begin = ((LinearLayoutManager) channelList.getLayoutManager()).findFirstVisibleItemPosition();
                int end = ((LinearLayoutManager) channelList.getLayoutManager()).findLastVisibleItemPosition();
                // findFirstVisibleItemPosition gives a negative value when no item is visible,
                // which also ends the search here.
                if (begin < 0 || end >= sectionAdapter.getItemCount()) {
                    return lastFocusedView;
                }
                for (; begin <= end; begin++) {
                    if (sectionAdapter.isHeaderPosition(begin)) {
                        continue;
                    }
                    SectionItem item = sectionAdapter.getSection(begin);
                    // 水平列表横滑
                    View view = channelList.getLayoutManager().findViewByPosition(begin);
                    // The episode check runs after this one, so for a view that matches both, its
                    // playing item is the result.
                    if (item instanceof EpgHorItemSection && view instanceof EpgHorItemRecyclerView) {
                        newFocus = ((EpgHorItemSection) item).findFocusedView((EpgHorItemRecyclerView) view);
                    }
                    // 选集定位到上次播放
                    if (view instanceof EpisodeItemView) {
                        newFocus = ((EpisodeItemView) view).getPlayingItem();
                    }
                    if (newFocus != null) {
                        break;
                    }
                }
                newFocus = newFocus == null ? lastFocusedView : newFocus;
            }
            return newFocus;
        }

        private boolean isFocusOnEpisodeOrHor() {
            // True for a horizontal EPG view, or for any saved view other than the player whose
            // subtree contains the episode list item id.
            return lastFocusedView instanceof VodEpgHorView
                    || (lastFocusedView != null && lastFocusedView != playerParent
                    && lastFocusedView.findViewById(R.id.vodplayer_dynamic_setting_episode_list_item) != null);
        }

        @Override
        public void onVisibleRangeChanged(int startPosition, int endPosition) {
            if (playerController != null) {
                // Only the first entry with data type 8 and a VideoLikeListModel is scheduled,
                // with false as the last argument; checkLikeListVisible makes the same call with
                // true.
                for (DynamicDataInitBean dynamicDataInitBean : dataManager.getDataList()) {
                    if (dynamicDataInitBean.getDataType() != 8
                            || !(dynamicDataInitBean.getBaseEpgModel() instanceof VideoLikeListModel)) {
                        continue;
                    }
                    playerController.scheduleLikeList((VideoLikeListModel) dynamicDataInitBean.getBaseEpgModel(),
                            startPosition, endPosition, false);
                    break;
                }
            }
        }

        @Override
        public void onLikeItemClicked(int position, int startPosition, int endPosition) {
            if (playerController != null) {
                // Reports the clicked index and visible range for the first data type 8 entry
                // holding a VideoLikeListModel; nothing is reported when there is no such entry or
                // no player.
                for (DynamicDataInitBean dynamicDataInitBean : dataManager.getDataList()) {
                    if (dynamicDataInitBean.getDataType() != 8
                            || !(dynamicDataInitBean.getBaseEpgModel() instanceof VideoLikeListModel)) {
                        continue;
                    }
                    playerController.reportLikeListWithIndex((VideoLikeListModel) dynamicDataInitBean.getBaseEpgModel(),
                            position, startPosition, endPosition);
                    break;
                }
            }
        }

        @Override
        public void onFinish() {
            if (playerController != null) {
                playerController.startPlayback();
            }
        }
    };

    /**
     * Given to dataManager in setCategories and fillEpgData; its two callbacks remove all EPG
     * sections or insert or replace one section.
     */
    private DynamicDataListener sectionCallback = new DynamicDataListener() {
        @Override
        public void onDynamicDataStart() {
            removeAllEpgSections();
        }

        @Override
        public void onDynamicDataInit(DynamicDataInitBean dynamicDataInitBean, int lastIndex, int sourceIndex) {
            updateEpgSection(dynamicDataInitBean, lastIndex, sourceIndex);
        }
    };

    private SmallPlayerView getSmallPlayer() {
        // Null until attach has built the adapter.
        return sectionAdapter != null ? sectionAdapter.getSmallPlayerView() : null;
    }

    private void updateVideoInfo(VideoInfoModel videoInfoModel) {
        if (getSmallPlayer() != null) {
            getSmallPlayer().updateVideoInfo(videoInfoModel);
        }
        // Categories are passed on only when the list is non-empty; a missing or empty list leaves
        // the current EPG sections as they are.
        if (videoInfoModel != null && videoInfoModel.getData() != null) {
            List<VideoInfoCategoryModel> categoryList = videoInfoModel.getData().getCategoryList();
            if (!VodPlayUtils.isListEmpty(categoryList)) {
                dataManager.setCategories(categoryList, sectionCallback, videoInfoModel);
            }
        }
    }

    private void updateCard(CardInitModel cardInitModel) {
        if (cardInitModel != null && cardInitModel.getData() != null) {
            final BaseEpgModel epgModel = cardInitModel.getData();
            // The card's index goes to the data manager together with its model and
            // sectionCallback.
            dataManager.fillEpgData(epgModel, cardInitModel.getIndex(), sectionCallback);
        }
    }

    /**
     * Must succeed before switchVideo and the lifecycle methods. With a null activity or root it
     * only logs, so no views and no player are created and the player calls here do nothing.
     */
    public void attach(Activity curActivity, ViewGroup root) {
        if (curActivity == null || root == null) {
            Logger.error(TAG, "DynamicUiController build error: activity or rootView is null!!!");
        } else {
            rootView = root;
            activity = curActivity;
            initViews();
        }
    }

    /**
     * Resets the channel module flags, inserts a library section at position 0 and hands the model
     * to the player. That section is the first item that removeAllEpgSections keeps and that
     * onViewRectChanged and ScrollListener measure against.
     */
    public void switchVideo(boolean needChannelModule, @NonNull IBasicVideoModel videoModel) {
        channelModuleLoaded = false;
        this.needChannelModule = needChannelModule;
        if (sectionAdapter != null) {
            sectionAdapter.insertSection(0, SectionFactory.createLibrarySection(activity, playerCallback));
        }
        setVideoModel(videoModel);
    }

    public void resume() {
        if (playerController != null) {
            playerController.onResume();
        }
    }

    public void onNewParams(VodJumpParams vodJumpParams) {
        // The player hears about the new data type only when the list already has items; null
        // params give type 0. Everything is then cleared and focus returns to the player.
        if (playerController != null && sectionAdapter != null && sectionAdapter.getItemCount() > 0) {
            final int dataType = vodJumpParams == null ? 0 : vodJumpParams.getDataType();
            playerController.onSwitchEpisode(dataType);
        }
        clearState();
        if (playerController != null) {
            playerParent.requestFocus();
        }
    }

    public void onPause() {
        if (playerController != null) {
            playerController.onPause();
        }
    }

    public void onStop() {
        if (playerController != null) {
            playerController.onStop();
        }
    }

    public void onHide() {
        if (playerController != null) {
            playerController.onDetach();
        }
    }

    public void onSuspend() {
        if (playerController != null) {
            playerController.unregisterVoice();
        }
    }

    /**
     * The player is destroyed and nulled first, so clearState then skips all player steps.
     */
    public void release() {
        if (playerController != null) {
            playerController.onDestroy();
            playerController = null;
        }
        clearState();
    }

    private void initViews() {
        focusKeepView = rootView.findViewById(R.id.vod_focus_keep_view);
        channelList = rootView.findViewById(R.id.channel_recycle_list);
        channelList.setFocusable(false);
        // Scaled from a dimension resource to the current screen height.
        topItemHeight = ViewDrawUtils.scaleHeightRes(activity, R.dimen.vod_dynamic_recycler_top_item_height);
        layoutManager = new DynamicGridLayoutManager(activity,
                60);
        channelList.setLayoutManager(layoutManager);
        channelList.addOnScrollListener(scrollListener);
        // Top, left and right always report a border; bottom always reports none, after possibly
        // showing the toast.
        channelList.setBorderListener(new BorderListener() {
            @Override
            public boolean isTopBorder() {
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                // Only a bottom border with a focused child that startMoveDown accepts shows the
                // bottom-of-list toast. The ShakeAnimator is reset when back scrolls to the top.
                if (focusBorderChecker != null && activity != null) {
                    // startMoveDown takes an array, so the list's current focus, which may be
                    // null, is wrapped in one slot.
                    View[] focusedViews = new View[1];
                    focusedViews[0] = channelList.findFocus();
                    if (focusBorderChecker.startMoveDown(focusedViews)) {
                        MgtvToast.makeToast(activity,
                                activity.getString(R.string.sdk_templateview_botttom_border_tips),
                                0, R.drawable.sdk_templateview_toast_icon).show();
                    }
                }
                return false;
            }

            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isRightBorder() {
                return true;
            }
        });
        // The adapter also serves as the bounds provider for item offsets and the source of span
        // sizes, so all three see the same sections.
        sectionAdapter = new SectionAdapter();
        layoutManager.setRecycleChildrenOnDetach(true);
        channelList.addItemDecoration(new ItemOffsetDecoration(sectionAdapter));
        layoutManager.setBoundsProvider(sectionAdapter);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(sectionAdapter));
        channelList.setAdapter(sectionAdapter);
        playerParent = rootView.findViewById(R.id.vod_player_parent);
        // The player is built before the first focus request so playerParent already hosts it.
        initPlayer(playerParent);
        playerParent.requestFocus();
    }

    /**
     * Every key goes to the player first. An unconsumed back press scrolls the list to the top and
     * returns to the player window when scroll-back is enabled, cut-full mode permits it and the
     * list is not already at its top; otherwise the page event is reported and pending params, if
     * any, open a new VOD page. Returns true only when the key was handled.
     */
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (!dispatchToPlayer(keyEvent)) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                boolean isCutFull = PlayerManager.getInstance().isSwitched();
                if (!FeatureFlags.isScrollBackDisabled() && (!isCutFull || FeatureFlags.isCutFullScrollBackEnabled())
                        && channelList.canScrollVertically(-1)) {
                    channelList.scrollToPosition(0);
                    // The translation is reset here as well as the margin, since the two are set
                    // separately.
                    playerParent.setTranslationY(0);
                    if (playerController != null) {
                        playerController.switchToPlayerWindow();
                    }
                    setPlayerOffset(0);
                    playerParent.requestFocus();
                    if (focusBorderChecker != null) {
                        focusBorderChecker.resetAll();
                    }
                    return true;
                }
                playerController.reportPageEvent();
                VodJumpParams pendingParams = VodJumper.takePendingParams();
                if (pendingParams != null) {
                    PageJumper.playVodPage(pendingParams);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean dispatchToPlayer(KeyEvent keyEvent) {
        return playerController != null && playerController.dispatchKeyEvent(keyEvent);
    }

    /**
     * Sets the player's top margin to the scaled base value plus offset and pushes the resulting
     * rectangle to the player. Example: base 100 and offset -40 give topMargin 60; with leftMargin
     * 50, width 800 and height 450, playerBounds becomes (50, 60, 850, 510). Does nothing without
     * a player, and the cast requires playerParent to have FrameLayout params.
     */
    private void setPlayerOffset(int offset) {
        if (playerController != null) {
            final ViewGroup.LayoutParams layoutParams = playerParent.getLayoutParams();
            ((FrameLayout.LayoutParams) layoutParams).topMargin =
                    ViewDrawUtils.scaleHeightRes(activity, R.dimen.vod_dynamic_player_top) + offset;
            playerBounds.set(((FrameLayout.LayoutParams) layoutParams).leftMargin,
                    ((FrameLayout.LayoutParams) layoutParams).topMargin,
                    ((FrameLayout.LayoutParams) layoutParams).leftMargin + layoutParams.width,
                    ((FrameLayout.LayoutParams) layoutParams).topMargin + layoutParams.height);
            playerParent.setLayoutParams(layoutParams);
            playerController.updateLayout(playerBounds);
        }
    }

    private void addChannelModule(ChannelModuleListBean channelModuleListBean) {
        if (channelModuleListBean == null || activity == null) {
            Logger.error(TAG, "addChannelModel failed: channelModuleListBean is null");
            return;
        }
        SectionItem item = SectionFactory.createSection(channelModuleListBean, activity);
        if (item != null) {
            // Integer.MAX_VALUE is passed as the position, asking for the section to go after all
            // existing ones.
            sectionAdapter.insertSection(Integer.MAX_VALUE, item);
            // Item offsets come from the adapter through ItemOffsetDecoration, so they are
            // recomputed after the section set changes.
            channelList.invalidateItemDecorations();
        }
    }

    private void loadChannelModules() {
        if (!channelModuleLoaded) {
            if (needChannelModule) {
                // A new DetailChannelDataManager is made for each fetch; this local is unrelated
                // to the EPG dataManager field of the same name.
                final DetailChannelDataManager dataManager = new DetailChannelDataManager();
                dataManager.getChannelData(channelModuleCallback);
            }
            // The flag is set even when no fetch was needed, so later video changes skip this
            // until it is reset.
            channelModuleLoaded = true;
        }
    }

    private void removeAllEpgSections() {
        Logger.debug(TAG, "removeAllEpgSection !!");

        // Nothing happens while only the first section exists or when any view, the layout manager
        // or the player is missing.
        if (sectionAdapter == null || (sectionAdapter.getItemCount() <= 1 || rootView == null || channelList == null
                || playerController == null || layoutManager == null || playerParent == null)) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(0, 0);
        if (!playerController.isFullScreen()) {
            playerController.switchToPlayerWindow();
            setPlayerOffset(0);
            final View lastFocus = rootView.findFocus();
            final View lastHolder = lastFocus == null ? null : channelList.findContainingItemView(lastFocus);
            // Focus on the first item or outside the list is left in place; focus on a later item
            // moves to the player.
            if (channelList.getChildAdapterPosition(lastHolder) > 0) {
                playerParent.requestFocus();
            }
        } else {
            // In full screen the focus is not moved now. Instead the player becomes the view that
            // onRectReset returns to.
            lastFocusedView = playerParent;
        }
        // Removes positions from the size down to 1, highest first, so each removal does not shift
        // the ones still to come. Example: with three recorded EPG sections, positions 3, 2 and 1
        // are removed and position 0 stays.
        for (int i = insertedEpgPositions.size(); i > 0; i--) {
            sectionAdapter.removeSection(i);
        }
        insertedEpgPositions.clear();
    }

    private void updateEpgSection(DynamicDataInitBean dynamicDataInitBean, int lastIndex, int sourceIndex) {
        if (dynamicDataInitBean == null || sectionAdapter == null) {
            return;
        }
        // A source index seen before means the section is replaced in place rather than inserted.
        boolean isUpdate = insertedEpgPositions.contains(sourceIndex);
        SectionItem item = SectionFactory.createEpgSection(activity, dynamicDataInitBean, epgCallback);
        if (item != null) {
            if (isUpdate) {
                // The display slot is the rank of sourceIndex among the sorted source indexes,
                // plus one for the first section. Example: recorded {5, 2, 9} and sourceIndex 9
                // sort to [2, 5, 9], giving rank 2 and replacing position 3.
                Collections.sort(insertedEpgPositions);
                for (int positionIndex = 0; positionIndex < insertedEpgPositions.size(); positionIndex++) {
                    if (sourceIndex == insertedEpgPositions.get(positionIndex)) {
                        lastIndex = positionIndex;
                    }
                }
                Logger.debug(TAG, "updateEpgSection displayIndex= " + lastIndex);
                sectionAdapter.replaceSection(lastIndex + 1, item);
            } else {
                Logger.debug(TAG, "insetEpgSection displayIndex= " + lastIndex);
                // New sections go at lastIndex + 1 as given by the caller, the extra one skipping
                // the first section.
                sectionAdapter.insertSection(lastIndex + 1, item);
                channelList.invalidateItemDecorations();
                // Posted so the player position is recomputed after the insert has been handled,
                // using the same routine as scrolling, unless the player is full screen.
                channelList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerController != null && !playerController.isFullScreen()) {
                            scrollListener.updatePlayerPosition(channelList);
                        }
                    }
                });
                // Recorded only after a successful insert, so a null section from the factory
                // leaves the index unrecorded.
                insertedEpgPositions.add(sourceIndex);
            }
        }
    }

    /**
     * Returns the page to its empty state between videos. It uses playerParent, sectionAdapter,
     * layoutManager, channelList and focusKeepView without null checks, so attach must have
     * succeeded first.
     */
    public void clearState() {
        if (getSmallPlayer() != null) {
            getSmallPlayer().clear();
        }
        // 清理动态数据
        dataManager.clear();
        // 重置定位
        playerParent.setTranslationY(0);
        if (playerController != null) {
            playerController.switchToPlayerWindow();
            setPlayerOffset(0);
            playerController.onSourceCleared();
            playerController.showVipEntry();
        }
        sectionAdapter.clearSections();
        // Views are recycled and the pool cleared so views of the old sections are not reused for
        // the next set of sections.
        layoutManager.recycleAllViews();
        channelList.getRecycledViewPool().clear();
        channelModuleLoaded = false;
        needChannelModule = false;
        insertedEpgPositions.clear();
        focusKeepView.setFocusable(false);
        EventBusUtils.removeStickyEvent(PagerCardEvent.class);
        VodEpgDataHelper.INSTANCE.clearPageCache();
    }

    /**
     * atTop records whether the first item was in range at the last update, sectionPaused whether
     * the player was moved to the small window, and likeListLoaded whether the like list row was
     * visible at the last check.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        private boolean atTop;
        private boolean likeListLoaded;
        private boolean sectionPaused;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state is handled, and only outside full screen, to settle the player
            // offset after a scroll ends.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if ((playerController != null && playerController.isFullScreen())) {
                    return;
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    // 保证处于初始顶部的位移为0
                    setPlayerOffset(0);
                } else if (atTop) {
                    // Still near the top, the player snaps to the first item's current offset, or
                    // to 0 when that item is not laid out.
                    final View firstView = recyclerView.getLayoutManager().findViewByPosition(0);
                    final int offset = firstView == null ? 0 : firstView.getTop() - recyclerView.getPaddingTop();
                    setPlayerOffset(offset);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Horizontal-only scrolls and full screen leave the player where it is.
            if (dy == 0 || playerController.isFullScreen()) {
                return;
            }
            updatePlayerPosition(recyclerView);
        }

        /**
         * Moves the player to the small window when the first item leaves range and back when it
         * returns; while not in the small window the player follows that item's top. Also checks
         * whether the like list row became visible.
         */
        public void updatePlayerPosition(RecyclerView recyclerView) {
            if (recyclerView == null) {
                return;
            }

            checkLikeListVisible(recyclerView);
            final View v = recyclerView.getLayoutManager().findViewByPosition(0);
            // 首项仍在可视范围内（允许30的误差）
            boolean inRange = v != null && v.getTop() - recyclerView.getPaddingTop() >= -topItemHeight + 30;
            if (!inRange && atTop) {
                if (playerController != null) {
                    // 跳出视界范围，默认位移到底部
                    setPlayerOffset(0);
                    playerController.switchToLittleWindow();
                    sectionPaused = true;
                }
            } else if (inRange && !atTop) {
                if (playerController != null) {
                    // 回到可视范围，启动恢复
                    playerController.switchToPlayerWindow();
                    sectionPaused = false;
                }
            }
            // While in the small window the top margin is left alone.
            if (!sectionPaused && v != null) {
                setPlayerOffset(v.getTop() - recyclerView.getPaddingTop());
            }
            atTop = inRange;
        }

        /**
         * Finds the first visible position whose section reports position 8; header positions
         * count as 0. On the first check where such a row is visible it schedules the like list
         * for the row's visible child range with true; likeListLoaded stops repeats until the row
         * leaves view.
         */
        private void checkLikeListVisible(RecyclerView recyclerView) {
            int begin = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int end = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            boolean findLike = false;
            int findLikePosition = 0;
            for (; begin <= end; begin++) {
                SectionItem item = sectionAdapter.getSection(begin);
                int dataType = 0;
                if (!sectionAdapter.isHeaderPosition(begin)) {
                    if (item instanceof EpgHorItemSection) {
                        dataType = ((EpgHorItemSection) item).getPosition();
                    } else if (item instanceof EpgVerticalSection) {
                        dataType = ((EpgVerticalSection) item).getPosition();
                    }
                }
                if (dataType == 8) {
                    findLikePosition = begin;
                    findLike = true;
                    break;
                }
            }
            if (findLike) {
                if (!likeListLoaded) {
                    for (DynamicDataInitBean dynamicDataInitBean : dataManager.getDataList()) {
                        if (dynamicDataInitBean.getDataType() != 8
                                || !(dynamicDataInitBean.getBaseEpgModel() instanceof VideoLikeListModel)) {
                            continue;
                        }
                        final RecyclerView.ViewHolder holder = recyclerView.
                                findViewHolderForAdapterPosition(findLikePosition);
                        // Scheduling needs the row to be laid out as a RecyclerView with a
                        // LinearLayoutManager; otherwise the flag is still set and nothing is
                        // scheduled.
                        if (holder != null && holder.itemView instanceof RecyclerView) {
                            final RecyclerView like = (RecyclerView) holder.itemView;
                            if (like.getLayoutManager() instanceof LinearLayoutManager) {
                                final LinearLayoutManager likeLayoutManager =
                                        ((LinearLayoutManager) like.getLayoutManager());
                                int startPosition = likeLayoutManager.findFirstVisibleItemPosition();
                                int endPosition = likeLayoutManager.findLastVisibleItemPosition();
                                playerController.scheduleLikeList((VideoLikeListModel) dynamicDataInitBean.getBaseEpgModel(),
                                        startPosition, endPosition, true);
                            }
                        }
                        break;
                    }
                }
                likeListLoaded = true;
            } else {
                likeListLoaded = false;
            }
        }
    }

    // 设置播放器
    private void initPlayer(ViewGroup hostView) {
        // Wires the wrapper to the root view, to epgCallback and to the activity before
        // initPlayerView builds the player view.
        playerController = new DynamicPlayerWrapper(activity, hostView);
        playerController.attachTo(rootView);
        playerController.setUiCallback(epgCallback);
        playerController.attachActivity(activity);
        playerController.initPlayerView();
    }

    private void setVideoModel(@NonNull IBasicVideoModel videoModel) {
        if (playerController != null) {
            // The activity is attached again before each new model.
            playerController.attachActivity(activity);
            playerController.setVideoModel(videoModel);
        }
    }

    /**
     * Span size for each adapter position is read from the adapter's getItemViewType2, or 0 when
     * no provider is set.
     */
    private static class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private com.cyvenor.tv.sdk.templateview.adapter.SectionAdapter spanSizeProvider;

        public GridSpanSizeLookup(@NonNull com.cyvenor.tv.sdk.templateview.adapter.SectionAdapter provider) {
            spanSizeProvider = provider;
        }

        @Override
        public int getSpanSize(int position) {
            return spanSizeProvider == null ? 0 : spanSizeProvider.getItemViewType2(position);
        }
    }

    /**
     * Asks the bounds provider to fill the offsets of each child, keyed by the child's adapter
     * position.
     */
    private static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private ItemBoundsProvider decorationCallback;

        public ItemOffsetDecoration(ItemBoundsProvider provider) {
            this.decorationCallback = provider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (decorationCallback == null || outRect == null) {
                return;
            }
            final int itemType = parent.getChildAdapterPosition(view);
            decorationCallback.getItemBounds(itemType, outRect);
        }
    }
}
