/*
 * Shows a paged grid of episodes with a row of page tabs, and an optional recommend tab, inside a
 * focusable setting panel. setSettingItem reads the page geometry and the video models from an
 * EpisodeSettingItem, computePageIndex finds the page holding the playing episode, and loadPage
 * asks VodEpgDataHelper for that page. The load callback builds the child views on the first
 * result, stores the items in the shared episodeItems array and hands the page to
 * onPageDataChanged, which feeds EpisodeAdapter. Tabs, border listeners and focus callbacks all
 * move through pageIndex and selectedIndex, so these fields tie page switching, focus restoring
 * and the playing mark together. The tab view, list and adapter exist only after the first
 * successful load, so several methods check them for null first.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.templateview.View.ShapeTextView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.data.PageTabModel;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.VodPlayerDataManager;
import com.cyvenor.tv.vod.player.controllers.PagedEpgData;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.setting.callback.ItemSelectListener;
import com.cyvenor.tv.vod.player.setting.callback.PositionListener;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.player.setting.holder.SettingEpisodeRecyclerView;
import com.cyvenor.tv.vod.player.setting.holder.SettingEpisodeTabView;
import com.cyvenor.tv.vod.player.setting.subview.EpisodeTipsView;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes focus itself while its children are blocked (see setupView), and opens descendants only
 * when focus enters or a move finds no target inside.
 */
public class EpisodeItemView extends ScaleFrameLayout implements OnItemClick {

    /**
     * Receives the position, within the current page, of each list row that gains focus, as
     * reported by the focus listener built in createViews.
     */
    public interface OnChildSelectedListener {
        void onChildSelected(int position);
    }

    /**
     * Called with the current setting item when a load marked as a first load finds no page cache
     * or returns no items.
     */
    public interface OnDataEmptyListener {
        void onEmptyData(ISettingItem item);
    }

    private static final String TAG = "EpisodeItemView";

    private VodEpgDataHelper dataLoader;
    private VideoInfoModel videoInfoModel;
    private VideoInfoCategoryModel videoInfoCategoryModel;
    private SettingEpisodeTabView tabView;
    private SettingEpisodeRecyclerView episodeRecyclerView;
    private ItemSelectListener itemClickListener;
    private OnChildSelectedListener childSelectedListener;
    /**
     * While true, each page render looks for the playing episode; once found the flag is cleared,
     * so later renders leave focus and the selected child alone. refreshData and a tab mismatch in
     * setSettingItem set it again.
     */
    private boolean needSyncTab = true;
    /**
     * Every episode of the list, normal ones followed by extras, indexed by absolute position;
     * slots stay null until their page is loaded. Allocated once, on the first load result.
     */
    private IVodEpgBaseItem[] episodeItems;
    private EpisodeSettingItem episodeSettingItem;
    private EpisodeTipsView tipsView;

    private boolean showRecommend;

    /**
     * Last descendant that received focus, recorded in requestChildFocus; onFocusChanged returns
     * focus to it.
     */
    private View lastFocusedView = null;

    private OnDataEmptyListener dataEmptyListener;
    /**
     * Passed as the first-load flag when setSettingItem gets the same item again, then cleared, so
     * only the first such reload after construction or resetToFirstPage reports empty data and
     * reselects the tab.
     */
    private boolean firstLoad = true;
    private View leftArrow;
    private View rightArrow;

    /**
     * Counts of normal and extra episodes from the first page cache; once set, computePageIndex
     * uses their sum as the total and loadTabs titles pages by normalSize.
     */
    private int normalSize;
    private int extraSize;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean bigMode;

    /**
     * Position within the current page of the last selected list child; the tab row's top border
     * returns focus to it.
     */
    private int selectedIndex;
    /**
     * Focus position asked for by selectIndex before the list exists; createViews hands it to the
     * adapter and resets it to -1.
     */
    private int pendingFocusIndex = -1;

    // how many episodes will be displayed with the each page
    private int pageSize = 10;
    // items per row
    private int rowSize = 10;
    //current page number
    private int pageIndex;
    /**
     * Created in createViews, so it is null until the first load result arrives.
     */
    private EpisodeAdapter adapter;

    public EpisodeItemView(Context context) {
        this(context, null);
    }

    public EpisodeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EpisodeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * Blocking descendants makes this frame take focus itself; onFocusChanged and
     * dispatchUnhandledMove reopen them when needed. Clipping is off so children drawn past the
     * frame's bounds stay visible.
     */
    private void setupView() {

        dataLoader = VodEpgDataHelper.INSTANCE;
        setClipChildren(false);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setSettingItem(ISettingItem item) {
        if (item instanceof EpisodeSettingItem) {

            // Same item again: only reload the current page; the first such call after
            // construction or resetToFirstPage counts as a first load.
            if (item == episodeSettingItem) {
                loadPage(pageIndex, firstLoad);
                firstLoad = false;
                return;
            }

            if (item instanceof EpisodeSettingItem) {
                episodeSettingItem = (EpisodeSettingItem) item;
                bigMode = episodeSettingItem.isBigMode();
                // For example, 2 rows of 10 give a page of 20 episodes.
                pageSize = episodeSettingItem.getRowNum() * episodeSettingItem.getRowSize();
                rowSize = episodeSettingItem.getRowSize();
                showRecommend = episodeSettingItem.isShowRecommend();
                videoInfoCategoryModel = episodeSettingItem.getVideoInfoCategoryModel();
                videoInfoModel = episodeSettingItem.getVideoInfoModel();

                // Without both models neither the playing-page lookup nor loadPage can run.
                if (videoInfoModel == null || videoInfoCategoryModel == null) {
                    return;
                }

                computePageIndex();

                // No data yet: load the page holding the playing episode; its result also builds
                // the views.
                if (episodeItems == null) {
                    loadPage(pageIndex, true);
                } else {
                    if (adapter == null) {
                        return;

                    }
                    // RecyclerView does not allow adapter changes while it computes a layout, so
                    // the update is skipped then.
                    if (episodeRecyclerView == null || episodeRecyclerView.isComputingLayout()) {
                        return;
                    }
                    // The playing episode now lies on another page, so that page is reloaded and
                    // needSyncTab lets the render focus it.
                    int selectedIndex = tabView.getSelectedPageIndex();
                    if (selectedIndex != pageIndex) {
                        Logger.info(TAG, "update select tab from:" + selectedIndex + " to " + pageIndex);
                        needSyncTab = true;
                        loadPage(pageIndex, true);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after the current message so pending layout has placed the rows. When the list or the
     * tab row holds focus, focus moves to the playing episode or to the tab at pageIndex;
     * otherwise only lastFocusedView is redirected, so the next onFocusChanged lands on the
     * matching view. The list needs no null check here because createViews creates it together
     * with the tab view.
     */
    public void restoreFocus() {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (tabView == null)
                {
                    return;
                }
                View playingItem = getPlayingItem();
                View tabItem = null;
                if (tabView.getLayoutManager() != null && pageIndex >= 0)
                {
                    tabItem = tabView.getLayoutManager().findViewByPosition(pageIndex);
                }

                if (episodeRecyclerView.hasFocus())
                {
                    // restore episode recyclerView focused item
                    if (playingItem != null)
                    {
                        playingItem.requestFocus();
                    }
                }
                else if (tabView.hasFocus())
                {
                    // page tab list focused
                    if (tabItem == null)
                    {
                        // Fall back to the playing episode when the tab for pageIndex is not laid
                        // out.
                        tabItem = playingItem;
                    }
                    if (tabItem != null)
                    {
                        tabItem.requestFocus();
                    }
                }
                else
                {
                    // restore focused view
                    if (ViewHelper.isDescendantOf(episodeRecyclerView, lastFocusedView))
                    {
                        // focused view in episode recyclerView
                        lastFocusedView = playingItem;
                    }
                    else if (ViewHelper.isDescendantOf(tabView, lastFocusedView))
                    {
                        // focused view in tabView
                        lastFocusedView = tabItem;
                    }
                }
            }
        });
    }

    public void setItemClickedListener(ItemSelectListener itemClickedListener) {
        this.itemClickListener = itemClickedListener;
    }

    public void setChildSelectedListener(OnChildSelectedListener childSelectedListener) {
        this.childSelectedListener = childSelectedListener;
    }

    public void setDataEmptyListener(OnDataEmptyListener dataEmptyListener) {
        this.dataEmptyListener = dataEmptyListener;
    }

    /**
     * Reached from the recommend tab, since createViews registers this view as the tab row's
     * recommend click listener; the item data goes to the selection listener.
     */
    @Override
    public void onClick(Context context, ItemData data) {
        if (itemClickListener != null) {
            itemClickListener.onDataSelected(data);
        }
    }

    /**
     * Forces needSyncTab so the reloaded page focuses the playing episode once it is found, if
     * focus is in this view.
     */
    public void refreshData() {

        // Re-reads both models, as the item may now carry new ones, and always reloads as a first
        // load so an empty result is reported.
        if (episodeSettingItem == null) return;
        needSyncTab = true;
        videoInfoCategoryModel = episodeSettingItem.getVideoInfoCategoryModel();
        videoInfoModel = episodeSettingItem.getVideoInfoModel();
        if (videoInfoModel == null || videoInfoCategoryModel == null) {
            return;
        }
        computePageIndex();
        loadPage(pageIndex, true);
    }

    /**
     * Shows the tab row with the given titles and recommend item, selecting pageIndex, or hides it
     * when there are neither. Uses tabView directly, so it needs the views from createViews.
     */
    public void updateTabs(List<String> titles, ItemData data) {

        List<PageTabModel> tabModels = buildTabModels(titles, data);
        if (tabModels != null && tabModels.size() > 0) {

            tabView.setVisibility(VISIBLE);
            tabView.setTabs(tabModels, pageIndex);

        } else {
            tabView.setVisibility(GONE);
        }

    }

    /**
     * Opens descendants so the chosen child can take focus; before the list exists the index waits
     * in pendingFocusIndex for the adapter. The tab row is scrolled so the current page's tab sits
     * at its start.
     */
    public void selectIndex(int index) {

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        selectedIndex = index;
        if (episodeRecyclerView != null) {
            episodeRecyclerView.focusChildAt(selectedIndex);
        } else {
            pendingFocusIndex = selectedIndex;
        }
        if (tabView != null) {
            ((LinearLayoutManager) tabView.getLayoutManager()).scrollToPositionWithOffset(pageIndex, 0);
        }
    }

    /**
     * Records each newly focused descendant so focus can return to it when the frame regains
     * focus.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        lastFocusedView = focused;
        super.requestChildFocus(child, focused);
    }

    /**
     * Re-enables descendant focus before passing on a move that found no target, so the children
     * take part in focus handling again.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * When the frame itself gains focus, focus is handed on to the last focused child, else the
     * playing episode, else the first visible row.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            if (lastFocusedView == null) {
                lastFocusedView = getPlayingItem();
            }

            if ((lastFocusedView == null) && (episodeRecyclerView != null)
                    && (episodeRecyclerView.getChildCount() > 0)) {
                lastFocusedView = episodeRecyclerView.getChildAt(0);
            }

            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            }
        }
    }

    /**
     * Assumes the focused view is an item container one level below a list row, and returns that
     * row's position within the current page; -1 when the list does not exist or holds no focus.
     */
    public int getCurrentFocusedItemIndex() {

        if (episodeRecyclerView != null) {
            View view = episodeRecyclerView.findFocus();
            if ((view != null) && (view.getParent() != null)) {
                return episodeRecyclerView
                        .getChildAdapterPosition((View) view.getParent());
            }
        }

        return -1;
    }

    /**
     * The list is not reloaded here; firstLoad is set so the next setSettingItem with the same
     * item reloads as a first load.
     */
    public void resetToFirstPage() {
        if (tabView != null) {
            RecyclerView.LayoutManager manager = tabView.getLayoutManager();
            if ((manager != null) && (manager instanceof LinearLayoutManager)) {
                ((LinearLayoutManager) manager).
                        scrollToPositionWithOffset(0, 0);
            }
        }
        pageIndex = 0;
        selectedIndex = 0;
        firstLoad = true;
    }

    // compute pageIndex from the playing item's index
    private void computePageIndex() {
        // Uses the current session; a negative play index falls back to VodPlayUtils.getListIndex.
        // The total comes from the sizes stored by initEpisodes once set, else from the session's
        // model, else from the video info. Example: playIndex 45, total 60 and pageSize 20 give
        // pageIndex 2; a play index of 60 or more gives page 0. Without a session or playing item
        // pageIndex stays as it was.
        VodPlayerDataManager dataManager = PlayerManager.getInstance().getCurrentSession();
        if (dataManager != null) {
            IVodEpgBaseItem baseItem = dataManager.locatePlayingItem(getDataType());
            if (baseItem != null) {
                int playIndex = baseItem.getPlayIndex();
                if (playIndex < 0) {
                    playIndex = VodPlayUtils.getListIndex(videoInfoModel.getData(), videoInfoCategoryModel);
                }
                int totalSize = 0;
                if (normalSize == 0 && extraSize == 0) {
                    BaseEpgModel baseEpgModel = dataManager.getModelByDataType(getDataType());
                    if (baseEpgModel != null) {
                        totalSize = baseEpgModel.getTotalSize() + baseEpgModel.getExtraCount();
                    } else if (videoInfoModel != null && videoInfoModel.getData() != null) {
                        totalSize = videoInfoModel.getData().getTotalSize();
                    }
                } else {
                    totalSize = normalSize + extraSize;
                }

                if (playIndex < totalSize) {
                    pageIndex = playIndex / pageSize;
                    Logger.debug(TAG, "EpisodeItemView bindData index:" + playIndex + " pageIndex:" + pageIndex);
                } else {
                    pageIndex = 0;
                    Logger.debug(TAG, "EpisodeItemView bindData index 0");
                }
            }
        }

    }

    /**
     * Returns the row of the playing episode on the current page, or null when it is not on this
     * page or its row is not laid out. Before the first load episodeItems is null, the page list
     * is empty and the list is never touched.
     */
    public View getPlayingItem() {

        List<IVodEpgBaseItem> list = getPageItems(pageIndex * pageSize);
        int index = findPlayingPosition(list);
        return index != -1 ? episodeRecyclerView.getLayoutManager().findViewByPosition(index) : null;
    }

    private int getDataType() {
        return episodeSettingItem != null ? episodeSettingItem.getDataType() : -1;
    }

    // allocate the episode storage and build the views on the first data load
    private void initEpisodes(int normalSize, int extraCount) {
        // The sizes are stored before createViews runs, since it reads the array length and builds
        // the tab titles from normalSize.
        Logger.info(TAG, "init with normalSize:" + normalSize + " ,extraSize:" + extraCount);
        allocateEpisodes(normalSize + extraCount);
        this.normalSize = normalSize;
        this.extraSize = extraCount;
        createViews();
    }

    /**
     * Renders the stored items of a page into the adapter. A result for a page other than the
     * current one is dropped, so a late callback for a page left meanwhile does not replace the
     * shown page; updateTabState selects the page's tab after the current message.
     */
    private void onPageDataChanged(int pageIndex, boolean updateTabState) {

        if (pageIndex != this.pageIndex) {
            return;
        }

        if (episodeRecyclerView != null && episodeRecyclerView.isComputingLayout()) {
            Logger.warn(TAG, "onDataChanged, pageIndex:" + pageIndex + ",updateTabState:" + updateTabState + ", but mRecyclerView.isComputingLayout");
            return;
        }

        List<IVodEpgBaseItem> list = getPageItems(pageSize * pageIndex);
        // If the playing episode is not on this page, needSyncTab stays set and a later render
        // tries again.
        if (needSyncTab) {

            int index = findPlayingPosition(list);
            if (index != -1) {
                // Focus follows the playing episode only while it is in this view.
                if (hasFocus()) {
                    adapter.setPendingFocusPosition(index);
                }
                if (episodeSettingItem != null) {
                    episodeSettingItem.onChildSelected(index);
                }
                needSyncTab = false;
            }

        }

        // The adapter gets a fresh list built from episodeItems; slots not yet loaded arrive as
        // null items and bind as blank rows.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        if (updateTabState) {

            if (tabView != null) {
                tabView.post(new Runnable() {
                    @Override
                    public void run() {
                        tabView.selectPage(pageIndex, true);
                    }
                });
            }

        }
    }

    /**
     * Returns the first index whose item updatePlayingItem on the second session accepts as
     * playing, or -1 for a null or empty list.
     */
    private int findPlayingPosition(List<IVodEpgBaseItem> data) {
        int index = -1;
        if (data != null && data.size() > 0) {
            VodPlayerDataManager dataManager = PlayerManager.getInstance().getSecondSession();
            for (int i = 0; i < data.size(); i++) {

                IVodEpgBaseItem baseItem = data.get(i);
                if (baseItem != null && dataManager.updatePlayingItem(baseItem.getVideoId(), baseItem)) {
                    index = i;
                    break;
                }

            }
        }
        return index;
    }

    /**
     * Builds the children once: list, tab row, tip view and, outside big mode, two arrows; then
     * wires the tab and list listeners, loads the tab titles and creates the adapter. The list and
     * tab row get negative margins equal to padding and padding enlarged by the same amount, so
     * their content stays in place while their bounds extend past it.
     */
    private void createViews() {
        Context mContext = getContext();
        int padding = ViewHelper.getScaledWidth(20);

        int listCenterTopMargin = 0;
        if (bigMode) {
            // In big mode, fewer episodes than one row selects the single-line margin; that margin
            // is both the list height and the tab row's offset from the top.
            int listHeight = episodeItems != null ? episodeItems.length : 0;
            if (listHeight < rowSize) {
                listCenterTopMargin = ViewHelper.getScaledDimensionPx(mContext, R.dimen.vodplayer_touch_setting_episode_list_tabs_top_margin_single_line);
            } else {
                listCenterTopMargin = ViewHelper.getScaledDimensionPx(mContext, R.dimen.vodplayer_touch_setting_episode_list_tabs_top_margin);
            }
        } else {
            listCenterTopMargin = ViewHelper.getScaledDimensionPx(mContext, R.dimen.vodplayer_dynamic_setting_episode_list_tabs_top_margin);
        }
        // add recyclerView
        episodeRecyclerView = new SettingEpisodeRecyclerView(mContext);
        int h = bigMode ? listCenterTopMargin : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params
                = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        params.topMargin = -padding;
        params.bottomMargin = -padding;
        episodeRecyclerView.setPadding(paddingLeft, paddingTop + padding, paddingRight, paddingBottom + padding);
        addView(episodeRecyclerView, params);

        // add tab view
        tabView = new SettingEpisodeTabView(mContext);
        int tabHeight = LayoutParams.WRAP_CONTENT;
        if (!bigMode) {
            // With a recommend tab, the tab row height is fixed to the recommend text height plus
            // padding above and below.
            if (showRecommend) {
                tabHeight = padding * 2
                        + ViewHelper.getScaledDimensionPx(getContext(), R.dimen.sdk_templateview_recommend_txt_height);
            } else {
                tabHeight = LayoutParams.WRAP_CONTENT;
            }
        }
        FrameLayout.LayoutParams params1
                = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        params1.topMargin = listCenterTopMargin + (-padding);
        params1.bottomMargin = -padding;
        tabView.setPadding(paddingLeft, paddingTop + padding, paddingRight, paddingBottom + padding);
        addView(tabView, params1);
        tabView.setBigMode(bigMode);

        // add tips view
        tipsView = new EpisodeTipsView(mContext);
        FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tipsView, tipsParams);
        tipsView.hide();

        //add arrow
        int arrowWidth = ViewHelper.getDimensionPx(mContext, R.dimen.vodplayer_dynamic_setting_episode_arrow_width);
        int arrowHeight = ViewHelper.getDimensionPx(mContext, R.dimen.vodplayer_dynamic_setting_episode_arrow_height);
        leftArrow = new View(mContext);
        rightArrow = new View(mContext);
        leftArrow.setBackgroundResource(R.drawable.vodplayer_episode_arrow_left);
        rightArrow.setBackgroundResource(R.drawable.vodplayer_episode_arrow_right);
        FrameLayout.LayoutParams leftArrowParam = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
        FrameLayout.LayoutParams rightArrowParam = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
        leftArrowParam.topMargin = ViewHelper.getScaledDimensionPx(mContext, R.dimen.vodplayer_dynamic_setting_episode_left_arrow_top_margin);
        leftArrowParam.leftMargin = ViewHelper.getScaledDimensionPx(mContext, R.dimen.vodplayer_dynamic_setting_episode_left_arrow_left_margin);
        rightArrowParam.topMargin = ViewHelper.getScaledDimensionPx(mContext, R.dimen.vodplayer_dynamic_setting_episode_right_arrow_top_margin);
        rightArrowParam.rightMargin = ViewHelper.getScaledDimensionPx(mContext, R.dimen.vodplayer_dynamic_setting_episode_right_arrow_right_margin);
        rightArrowParam.gravity = Gravity.RIGHT;

        // The arrows are created in both modes, since the tab listener sets their visibility, but
        // added only outside big mode.
        if (!bigMode) {
            addView(leftArrow, leftArrowParam);
            addView(rightArrow, rightArrowParam);
        }

        // Picking a tab within the page count shows the stored items at once, then loads the page
        // to fill missing slots as a non-first load. A position at or past the count, such as the
        // recommend tab, changes no page. The left arrow shows past page 0 and the right arrow
        // before the last page.
        tabView.setOnItemSelectedListener(new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                int count = getTotalPageSize();
                if (count > position) {
                    pageIndex = position;
                    selectedIndex = 0;
                    onPageDataChanged(position, false);
                    loadPage(position, false);
                }
                leftArrow.setVisibility(position > 0 ? VISIBLE : INVISIBLE);
                rightArrow.setVisibility(position >= (count - 1) ? INVISIBLE : VISIBLE);
            }
        });
        tabView.setOnRecommendClickListener(this);
        episodeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), rowSize));

        // Tracks the list child last selected so the tab row's top border can return to it.
        episodeRecyclerView.setOnItemSelectedListener(new PositionListener() {

            @Override
            public void onPositionSelected(int position) {
                selectedIndex = position;
            }
        });

        loadTabs(mContext);

        // Gets the list row posted by EpisodeViewHolder: reports its position, and shows the
        // episode's full name as a tip over the row while focused when the name is not empty,
        // hiding the tip otherwise.
        OnFocusChangeListener pageFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && v != null && episodeRecyclerView != null) {
                    int position = episodeRecyclerView.getChildAdapterPosition(v);
                    if (position != -1 && childSelectedListener != null) {
                        childSelectedListener.onChildSelected(position);
                    }
                }

                // show the full title as a tip
                if (v != null) {

                    View view = v.findViewById(R.id.vodplayer_dynamic_setting_episode_list_item);
                    if (hasFocus && view != null && view.getTag() != null
                            && view.getTag() instanceof IVodEpgBaseItem
                            && tipsView != null) {


                        IVodEpgBaseItem item = (IVodEpgBaseItem) view.getTag();

                        if (item != null && !StringUtils.isEmpty(item.getName())) {
                            tipsView.show(item.getName(), v);
                            return;
                        }
                    }

                    if (tipsView != null) {
                        tipsView.hide();
                    }
                }

            }
        };
        // The adapter takes any focus index asked for by selectIndex before the list existed.
        adapter = new EpisodeAdapter(pageFocusChangeListener, bigMode);
        adapter.setItemClickListener(itemClickListener);
        adapter.setPendingFocusPosition(pendingFocusIndex);
        pendingFocusIndex = -1;
        episodeRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Left and right at the list's edges flip pages instead of leaving the view; both return
        // true, so the move is consumed even on the first or last page. Example: moving left off
        // page 1 selects page 0 and focuses its slot pageSize - 1.
        episodeRecyclerView.setBorderListener(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                if (pageIndex > 0) {
                    if (tabView != null && episodeRecyclerView != null) {
                        pageIndex--;
                        tabView.selectPage(pageIndex, true);
                        episodeRecyclerView.focusChildAt(pageSize - 1);
                    }
                }
                return true;
            }

            @Override
            public boolean isTopBorder() {
                // Moving up out of the list blocks descendants again and returns false so focus
                // can leave this view.
                setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                return false;
            }

            @Override
            public boolean isRightBorder() {
                if (pageIndex < getTotalPageSize() - 1) {
                    if (tabView != null && episodeRecyclerView != null) {
                        pageIndex++;
                        tabView.selectPage(pageIndex, true);
                        episodeRecyclerView.requestFocus();
                        episodeRecyclerView.focusChildAt(0);
                    }
                }
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                // Moving down enters the tab row when it has tabs; with none the move is not
                // handled.
                if (tabView != null && tabView.getChildCount() > 0) {
                    tabView.configure();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The tab row keeps left and right moves to itself, sends up back to the selected list
        // child, and lets down leave the view with descendants blocked.
        tabView.setBorderListener(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isTopBorder() {
                if (episodeRecyclerView != null)
                    episodeRecyclerView.focusChildAt(selectedIndex);
                return true;
            }

            @Override
            public boolean isRightBorder() {
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                return false;
            }
        });
    }

    /**
     * Only stored; createViews applies it, so it has effect only when set before the first load
     * result.
     */
    public void setContentPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Titles exist only with more than one page; each page up to the one holding the last normal
     * episode gets a range title and later pages get none. Example: 45 normal episodes at 20 per
     * page give a last index of ceil(2.25) - 1 = 2 and ranges 1-20, 21-40 and 41-45, each built as
     * start, separator, end and suffix. With 41 normal episodes the last title is 41 alone.
     */
    private void loadTabs(Context mContext) {

        String pageText = mContext.getResources().getString(
                com.cyvenor.tv.sdk.templateview.R.string.sdk_templateview_page_card_tab_suffix);

        int totalPageSize = getTotalPageSize();
        List<String> titles = new ArrayList<>();
        String tabSeparator;
        if (totalPageSize > 1) {

            tabSeparator = mContext.getResources().getString(
                    com.cyvenor.tv.sdk.templateview.R.string.sdk_templateview_tab_text);

            int pageSize = this.pageSize;
            int pageIndex = (int) Math.ceil((float) normalSize / (float) pageSize) - 1;
            for (int i = 0; i < totalPageSize; i++) {

                if (i < pageIndex) {
                    titles.add((pageSize * i + 1) + tabSeparator + (pageSize * (i + 1)) + pageText);

                } else if (i == pageIndex) {
                    titles.add((pageSize * i + 1 == normalSize) ? normalSize + pageText : (pageSize * i + 1) + tabSeparator + normalSize + pageText);

                }
            }

        }

        ItemData recommendData = null;
        PagedEpgData pagedEpgData;

        BaseEpgModel baseEpgModel;
        // A recommend tab is added only when enabled and the cached page model for this data type
        // is a VideoListModel with related-play data.
        if (showRecommend && dataLoader != null && videoInfoCategoryModel != null) {

            pagedEpgData = dataLoader.getPageCache(videoInfoCategoryModel.getDataType());
            if (pagedEpgData != null) {

                baseEpgModel = pagedEpgData.getModel();
                if (baseEpgModel != null && baseEpgModel instanceof VideoListModel) {
                    if (((VideoListModel) baseEpgModel).getData() != null) {
                        VideoInfoRelatedPlayModel model = ((VideoListModel) baseEpgModel).getData().getRelatedPlay();
                        if (model != null) {
                            recommendData = buildRecommendItem(model);
                        }
                    }
                }
            }
        }

        updateTabs(titles, recommendData);
    }

    // build recommend ItemData
    private ItemData buildRecommendItem(VideoInfoRelatedPlayModel model) {
        if (model == null) {
            Logger.error(TAG, "buildItemData model is null ");
            return null;
        }
        // Copies the related-play fields into an ItemData for the recommend tab, with the VIP
        // corner turned off.
        ItemData data = new ItemData();
        data.setVideoId(model.getVideoId());
        data.setClipId(model.getClipId());
        data.setPlId(model.getPlId());
        data.setDescirption(model.getDesc());
        data.setTitle(model.getTitle());
        data.setImage(model.getImgurl());

        data.setHasVipCorner(false);
        return data;
    }

    /**
     * Asks the data helper for pageSize items from offset pageIndex * pageSize, so page 2 at 20
     * per page requests offset 40; nothing happens unless the helper and both models are set.
     * firstLoad decides whether an empty result is reported and whether the tab is reselected.
     */
    private void loadPage(int pageIndex, boolean firstLoad) {

        int pageOffset = pageIndex * pageSize;
        if (dataLoader != null && videoInfoModel != null && videoInfoCategoryModel != null) {
            VodEpgDataHelper.EpgDataCallback subCallback = new VodEpgDataHelper.EpgDataCallback() {

                @Override
                public void onEpgLoaded(List<IVodEpgBaseItem> list) {
                    // The first result allocates episodeItems and builds the views from the page
                    // cache sizes; with no cache nothing can be shown.
                    if (episodeItems == null) {

                        PagedEpgData page = dataLoader.getPageCache(videoInfoCategoryModel.getDataType());
                        if (page == null) {
                            Logger.error(TAG, "init failed, EPGDataModel is null.");
                            if (firstLoad && dataEmptyListener != null) {
                                dataEmptyListener.onEmptyData(episodeSettingItem);
                            }
                            return;
                        }

                        initEpisodes(page.getTotalSize(), page.getExtraCount());
                    }

                    if (list == null || list.size() == 0) {
                        Logger.error(TAG, "loadData:" + pageIndex + " ,firstLoad:" + firstLoad);
                        if (firstLoad && dataEmptyListener != null) {
                            dataEmptyListener.onEmptyData(episodeSettingItem);
                        }
                        return;
                    }

                    // Items past the array end are dropped, keeping writes inside the size fixed
                    // at init.
                    for (int i = 0; i < list.size(); i++) {
                        IVodEpgBaseItem data = list.get(i);
                        if (pageOffset + i < episodeItems.length) {
                            episodeItems[pageOffset + i] = data;
                        }
                    }

                    onPageDataChanged(pageIndex, firstLoad);
                }
            };

            dataLoader.loadEpgData(videoInfoModel, videoInfoCategoryModel, pageOffset, pageSize,
                    subCallback);
        }
    }

    /**
     * Counts normal and extra episodes together: 55 items at 20 per page give ceil(2.75) = 3
     * pages. Zero before the first load or with a zero page size.
     */
    private int getTotalPageSize() {
        if (episodeItems == null || pageSize == 0) {
            return 0;
        }
        return (int) Math.ceil(episodeItems.length / (double) pageSize);
    }

    private int getItemsNum() {
        return episodeItems != null ? episodeItems.length : 0;
    }

    private void allocateEpisodes(int totalcount) {
        episodeItems = new IVodEpgBaseItem[totalcount];
    }

    /**
     * Copies up to pageSize slots from pageOffset, stopping at the array end, so the last page may
     * be shorter; unloaded slots come back as null.
     */
    private List<IVodEpgBaseItem> getPageItems(int pageOffset) {
        List<IVodEpgBaseItem> items = new ArrayList<>();
        if (episodeItems != null) {

            for (int i = pageOffset; i < pageOffset + pageSize && i < episodeItems.length; i++) {
                items.add(episodeItems[i]);
            }

        }
        return items;
    }

    /**
     * Normal tabs come first in title order, so a tab's position equals its page index, and the
     * recommend tab follows the last title.
     */
    private List<PageTabModel> buildTabModels(List<String> tabNames, ItemData recommendData) {

        List<PageTabModel> tabModels = new ArrayList<>();
        if (tabNames != null && tabNames.size() > 0) {

            for (String tab : tabNames) {

                PageTabModel model = new PageTabModel();
                model.setTabName(tab);
                model.setShowType(PageTabModel.ShowType.NORMAL);
                tabModels.add(model);
            }
        }

        if (recommendData != null) {
            PageTabModel recommendModel = new PageTabModel();
            recommendModel.setItemData(recommendData);
            recommendModel.setTabName(recommendData.getTitle());
            recommendModel.setShowType(PageTabModel.ShowType.RECOMMEND);
            tabModels.add(recommendModel);

        }

        return tabModels;
    }

    /**
     * Focus is watched on the inner item container, while the outer listener is told with the
     * whole row view.
     */
    private static class EpisodeViewHolder extends RecyclerView.ViewHolder implements OnFocusChangeListener {

        private TextView titleView;
        private ImageView playIcon;
        private View itemContainer;
        private ShapeTextView cornerView;

        private OnFocusChangeListener focusListener;

        public EpisodeViewHolder(@NonNull View itemView, OnFocusChangeListener focusListener) {
            super(itemView);

            titleView = itemView.findViewById(R.id.episode_list_item_title);
            playIcon = itemView.findViewById(R.id.episode_list_item_play_icon);
            itemContainer = itemView.findViewById(R.id.vodplayer_dynamic_setting_episode_list_item);
            cornerView = itemView.findViewById(R.id.vodplayer_dynamic_setting_episode_list_item_right_corner);
            itemContainer.setOnFocusChangeListener(this);
            ViewHelper.setHoverFocusListener(itemContainer);
            this.focusListener = focusListener;

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The playing mark swaps drawables with focus, the normal one while focused and the
            // select one otherwise, matching onBindViewHolder.
            if (playIcon.getVisibility() == VISIBLE) {
                if (hasFocus) {
                    playIcon.setImageResource(R.drawable.sdk_templateview_isplay_tag_normal);
                } else {
                    playIcon.setImageResource(R.drawable.sdk_templateview_isplay_tag_select);
                }
            }

            // Posted so the outer listener runs after the focus change completes; it gets the row
            // view because it looks up that view's adapter position.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (focusListener != null) {
                        focusListener.onFocusChange(itemView, hasFocus);
                    }
                }
            });
        }

        /**
         * Shows the corner badge, with its colour parsed by VodPlayUtils, when the corner text is
         * not empty, and hides it otherwise, null items included.
         */
        private void bindCornerText(IVodEpgBaseItem item) {
            if (item != null && !StringUtils.isStringEmpty(item.getCornerFont())) {
                cornerView.setSolidColor(VodPlayUtils.parseColor(item.getCornerColor()));
                if (!StringUtils.isStringEmpty(item.getCornerFont())) {
                    cornerView.setText(item.getCornerFont());
                    cornerView.setVisibility(VISIBLE);
                }
            } else {
                cornerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows one page of episodes; ids are positions, so they stay stable only within the current
     * page list.
     */
    private static class EpisodeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private List<IVodEpgBaseItem> items;
        private ItemSelectListener itemClickListener;
        private int pendingFocusPosition = -1;
        private boolean bigMode;
        private boolean focusRequested = false;
        /**
         * Fetched once when the adapter is created; it decides which row gets the playing mark.
         */
        private VodPlayerDataManager dataManager = PlayerManager.getInstance().getSecondSession();
        private OnFocusChangeListener focusListener;

        private EpisodeAdapter(OnFocusChangeListener focusListener, boolean bigMode) {
            setHasStableIds(true);
            this.focusListener = focusListener;
            this.bigMode = bigMode;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            int resource;
            if (bigMode) {
                resource = R.layout.vodplayer_touch_setting_episode_list_item;
            } else {
                resource = R.layout.vodplayer_dynamic_setting_episode_list_item;
            }

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
            return new EpisodeViewHolder(itemView, this.focusListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            EpisodeViewHolder viewHolder = (EpisodeViewHolder) holder;

            IVodEpgBaseItem item = getItem(position);
            if (item != null) {
                String name;
                int type = item.getType();
                // Types 9, 10 and 11 show the item's name; every other type shows its index
                // number.
                switch (type) {
                    case 9:
                    case 10:
                    case 11:
                        name = item.getName();
                        break;
                    default:
                        name = String.valueOf(item.getIndex());
                }
                viewHolder.titleView.setText(name);

                // updatePlayingItem decides whether this item is the playing one.
                boolean isPlayingItem = dataManager.updatePlayingItem(item.getVideoId(), item);
                if (isPlayingItem) {
                    viewHolder.playIcon.setVisibility(View.VISIBLE);
                    if (viewHolder.itemView.hasFocus()) {
                        viewHolder.playIcon.setImageResource(R.drawable.sdk_templateview_isplay_tag_normal);
                    } else {
                        viewHolder.playIcon.setImageResource(R.drawable.sdk_templateview_isplay_tag_select);
                    }
                } else {
                    viewHolder.playIcon.setVisibility(View.GONE);
                }
                viewHolder.itemContainer.setTag(item);
                viewHolder.bindCornerText(item);
                viewHolder.itemContainer.setOnClickListener(this);
            } else {
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.titleView.setText("");
                viewHolder.itemContainer.setTag(null);
                viewHolder.bindCornerText(null);
            }


            // A pending focus position is honoured once, when that row binds, and then cleared.
            if (position == pendingFocusPosition && focusRequested) {
                holder.itemView.requestFocus();
                pendingFocusPosition = -1;
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                if (v.getTag() instanceof IVodEpgBaseItem && itemClickListener != null) {
                    itemClickListener.onVodItemSelected((IVodEpgBaseItem) v.getTag());
                }
            }
        }

        private void setItemClickListener(ItemSelectListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        private void setItems(List<IVodEpgBaseItem> items) {
            this.items = items;
        }

        private IVodEpgBaseItem getItem(int index) {
            return items != null && items.size() > index ? items.get(index) : null;
        }

        /**
         * Passing -1 clears the request, as focusRequested turns false.
         */
        private void setPendingFocusPosition(int position) {
            this.pendingFocusPosition = position;
            this.focusRequested = position != -1;
        }
    }
}
