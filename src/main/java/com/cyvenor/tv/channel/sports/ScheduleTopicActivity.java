/*
 * Shows one sports schedule topic as a vertical list of games with a date row before each new day,
 * beside a column of date tabs and a hidden filter panel by game type. Pages of the topic are
 * requested one after another through topicCallback and collected in topicModels until a page
 * reports no next page. renderTopics then merges and sorts the games, and buildTopicList fills the
 * date, topic and filter adapters. Focus listeners keep the two lists in step: a focused date tab
 * scrolls the topic list to that day, and a focused game moves the date selection to its day.
 * After a full load, a message every five minutes reloads all pages, and the rebuild keeps the
 * user's position and unchecked filter types.
 */
package com.cyvenor.tv.channel.sports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.sports.adapter.DateTabAdapter;
import com.cyvenor.tv.channel.sports.adapter.FilterAdapter;
import com.cyvenor.tv.channel.sports.adapter.TopicAdapter;
import com.cyvenor.tv.channel.sports.appoint.AppointDialogs;
import com.cyvenor.tv.channel.sports.appoint.AppointManager;
import com.cyvenor.tv.channel.sports.appoint.DpadKeyListener;
import com.cyvenor.tv.channel.sports.appoint.GameBeanCollector;
import com.cyvenor.tv.channel.sports.appoint.GameClickHandler;
import com.cyvenor.tv.channel.sports.appoint.SportGameListener;
import com.cyvenor.tv.channel.sports.appoint.SportsGameUtils;
import com.cyvenor.tv.channel.sports.appoint.SportsReporter;
import com.cyvenor.tv.channel.sports.request.TopicRequest;
import com.cyvenor.tv.channel.sports.request.TopicRequestTask;
import com.cyvenor.tv.channel.sports.bean.FilterTypeItemBean;
import com.cyvenor.tv.channel.sports.bean.PageInfoBean;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.sports.bean.SportTopicModel;
import com.cyvenor.tv.channel.sports.bean.SportsTopicItemBean;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SportsTopicJumpParams;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.templateview.ShakeAnimator;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Most state is written on the main thread through view callbacks, handler messages and task
 * callbacks; onCreate stops early when the jump params carry no topic id, leaving most fields
 * null.
 */
public class ScheduleTopicActivity extends TVBaseActivity {
    private final String logPrefix = "sports---";
    private ImageView backgroundImage;
    private MgtvLoadingView loadingView;
    private ViewGroup rootLayout;

    // 内容列表
    private TvRecyclerView topicRecycler;
    private TopicAdapter topicAdapter;
    private TvLinearLayoutManager topicLayoutManager;
    /**
     * Bottom gap under each topic row; the item decoration doubles it under the last row.
     */
    private int itemSpace;
    /**
     * Used as both align offsets of topicLayoutManager.
     */
    private int topScrollOffset;

    // 日期列表
    private TvRecyclerView dateTabRecycler;
    private DateTabAdapter dateTabAdapter;
    private TvLinearLayoutManager dateTabLayoutManager;
    /**
     * Used as both align offsets of dateTabLayoutManager.
     */
    private int dateTabScrollOffset;

    // 刷选列表
    private ViewGroup filterLayout;
    private TvRecyclerView filterRecycler;
    private FilterAdapter filterAdapter;
    private TvLinearLayoutManager filterLayoutManager;
    private View filterDoneButton;

    // 右上角登录
    private TopStatusUserView topBarController;

    private final int firstPage = 1;
    /**
     * Page number sent with the next request; onTopicLoaded moves it to the parsed next index and
     * refreshTopics resets it to firstPage.
     */
    private int pageIndex = firstPage;  // 默认请求第一页
    /**
     * The only message code the handler acts on.
     */
    private final int refreshMessageWhat = 3;
    /**
     * 300000 ms is 5 minutes; it is queued only after a last page arrives or a refresh fails.
     */
    private final int refreshDelayMillis = 300000;    //5分钟更新一次
    private final int pageSize = 10;    // 默认拉取页Size为10

    /**
     * Cleared by the first focus event on the date tabs; while true, buildTopicList computes the
     * starting date tab and scroll target.
     */
    private boolean isInitialLoad = true;
    /**
     * Topic row to focus when moving right from the date tabs and the topic list has no saved
     * focus position; -1 means none.
     */
    private int pendingScrollPosition = -1;

    private String topicId;
    /**
     * Next-page token sent with the request; replaced by the page info's next index and reset to
     * "0" on refresh.
     */
    private String nextPageIndex = "0";  //默认0，代表第一页，首页返回
    @NonNull
    private Rect focusRect = new Rect();

    /**
     * Pages collected during one load; cleared after rendering and when a load fails.
     */
    private List<SportTopicModel> topicModels;
    /**
     * Full, unfiltered list of header and game rows; applyFilter always builds the shown list from
     * it.
     */
    private List<SportsTopicItemBean> topicItems;
    private GameBeanCollector topicTracker;
    /**
     * Only the latest page request is held, so onDestroy stops only that one.
     */
    private TopicRequestTask topicTask;
    private ShakeAnimator focusHelper = new ShakeAnimator();
    /**
     * Every edge returns true; the up and down edges also move focus to the done button, so focus
     * does not leave the panel to the side.
     */
    private BorderListener filterBorderListener = new BorderListener() {
        @Override
        public boolean isLeftBorder() {
            return true;
        }

        @Override
        public boolean isTopBorder() {
            filterDoneButton.requestFocus();
            return true;
        }

        @Override
        public boolean isRightBorder() {
            return true;
        }

        @Override
        public boolean isBottomBorder() {
            filterDoneButton.requestFocus();
            return true;
        }
    };
    /**
     * Up and down edges shake the focused tab; the right edge tries to move focus into the topic
     * list.
     */
    private BorderListener dateTabBorderListener = new BorderListener() {
        @Override
        public boolean isLeftBorder() {
            return true;
        }

        @Override
        public boolean isTopBorder() {
            View[] arr = new View[1];
            arr[0] = dateTabRecycler.findFocus();
            focusHelper.startMoveDownAlternate(arr);
            return true;
        }

        @Override
        public boolean isRightBorder() {
            boolean result = false;
            // A saved position of 0 is not used here, and a row that is not laid out gives a null
            // view, so the pendingScrollPosition fallback is tried next.
            if (topicRecycler.getLastFocusPosition() > 0) {
                int position = topicRecycler.getLastFocusPosition();
                View targetView = topicLayoutManager.findViewByPosition(position);
                if (targetView != null && targetView.requestFocus()) {
                    result = true;
                }
            }
            if (!result && pendingScrollPosition > 0) {
                int position = pendingScrollPosition;
                View targetView = topicLayoutManager.findViewByPosition(position);
                if (targetView != null && targetView.requestFocus()) {
                    result = true;
                }
            }
            // false when neither candidate row could take focus.
            return result;
        }

        @Override
        public boolean isBottomBorder() {
            View[] arr = new View[1];
            arr[0] = dateTabRecycler.findFocus();
            focusHelper.startMoveDown(arr);
            return true;
        }
    };
    /**
     * Left edge returns focus to the selected date tab, down edge shakes the focused row, and the
     * top edge returns false.
     */
    private BorderListener topicBorderListener = new BorderListener() {
        @Override
        public boolean isLeftBorder() {
            dateTabRecycler.requestFocusAtPosition(dateIndex);
            return true;
        }

        @Override
        public boolean isTopBorder() {
            return false;
        }

        @Override
        public boolean isRightBorder() {
            return true;
        }

        @Override
        public boolean isBottomBorder() {
            View[] arr = new View[1];
            arr[0] = topicRecycler.findFocus();
            focusHelper.startMoveDown(arr);
            return true;
        }
    };

    // 刷新
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMessageWhat:
                    refreshTopics();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by refreshTopics and never cleared in this class, so every load after the first refresh
     * takes the refresh branches.
     */
    private boolean isRefreshing;
    private TaskCallback<SportTopicModel> topicCallback = new TaskCallback<SportTopicModel>() {
        @Override
        public void onSuccess(NetworkResult<SportTopicModel> result) {
            // A true result from reportIfFailed is treated as an empty or failed response: a
            // refresh is retried quietly, and a first load shows a server error dialog.
            if (ErrorReportUtil.reportIfFailed("S_Sche_Home", result)) {
                Logger.info("ChannelModule", "doRequest success,but result is empty.");
                hideLoading();
                if (retryFailedRefresh()) {
                    return;
                }
                ServerErrorObject errorObject = ErrorReportUtil.buildErrorObject("2010204", "-1", result);
                AppointDialogs.showServerError(ScheduleTopicActivity.this, errorObject);
                return;
            }
            onTopicLoaded(result.getData());
        }

        @Override
        public void onFailure(RequestError error, String msg) {
            onTopicLoadFailed(error, msg);
        }
    };
    private TvRecyclerAdapter.OnItemClickListener topicItemClickListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            onTopicClick(position);
        }
    };
    private int dateIndex = 1;
    private boolean isTopicRendered;
    private boolean isDestroyed;
    /**
     * When AppointManager reports an updated game, the new bean is put into the shown row and into
     * the unfiltered topicItems row with the same game id, so a later filter pass keeps the
     * update.
     */
    private SportGameListener gameUpdateListener = new SportGameListener() {
        @Override
        public void onGameReady(@NonNull SportGameBean bean) {
            int index = SportsGameUtils.indexOfGame(topicAdapter.getItems(), bean.getSportGameId());
            topicAdapter.updateBean(index, bean);
            int index2 = SportsGameUtils.indexOfGame(topicItems, bean.getSportGameId());
            if (index2 >= 0) {
                SportsTopicItemBean itemBean = topicItems.get(index2);
                itemBean.setBean(bean);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认背景色
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.channel_sports_topic_layout);
        backgroundImage = (ImageView) findViewById(R.id.channel_sports_topic_img);
        rootLayout = (ViewGroup) findViewById(R.id.channel_sports_topic_root);
        loadingView = (MgtvLoadingView) findViewById(R.id.channel_sports_loading_view);
        showLoading();
        parseJumpParams();

        // Without a topic id only the loading view is shown; no lists, filter or request are set
        // up, which is why handleKeyEvent checks filterLayout for null.
        if (StringUtils.isEmpty(topicId)) {
            return;
        }
        AppointManager.getInstance().setListener(gameUpdateListener);
        initTopicTracker();
        // The offsets must be read before initDateTab and initTopicList, which pass them to the
        // layout managers.
        initDimens();
        initDateTab();
        initTopicList();
        initFilterView();
        // Requests the first page only after all adapters exist, since the callbacks fill them.
        requestTopics();
        initTopBar();
    }

    @Override
    protected void onDestroy() {
        // Late network callbacks check this flag, so they neither render nor schedule another
        // refresh after destruction.
        isDestroyed = true;
        if (topicTracker != null) {
            topicTracker.saveAndStop();
        }
        if (topicTask != null) {
            topicTask.stop();
        }
        if (topBarController != null) {
            topBarController.release();
        }
        handler.removeCallbacksAndMessages(null);
        AppointManager.getInstance().setListener((SportGameListener) null);
        super.onDestroy();
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent e) {
        // 没有专题id时筛选视图未初始化
        if (filterLayout == null) {
            return super.handleKeyEvent(e);
        }
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            switch (e.getKeyCode()) {
                // Returns hideFilter's result without calling the superclass: true only when the
                // filter panel was open and has just been closed.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    return hideFilter();
                // Menu toggles the panel and still passes the event to the superclass.
                case KeyEvent.KEYCODE_MENU:
                    if (filterLayout.getVisibility() != View.VISIBLE) {
                        showFilter();
                    } else {
                        hideFilter();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.handleKeyEvent(e);
    }

    @Override
    protected void reportPageDuration(long duration, boolean isInPage) {
        super.reportPageDuration(duration, isInPage);
        SportsReporter.reportSportsEvent(topicId, duration, isInPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        navigateTo("S_Sche_Home", topicId);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void initTopicTracker() {
        topicTracker = new GameBeanCollector(topicId);
    }

    private void trackTopics(List<SportsTopicItemBean> items) {
        if (topicTracker != null) {
            topicTracker.setTopicItems(items);
        }
    }

    private void parseJumpParams() {
        SportsTopicJumpParams params = getJumpParams(SportsTopicJumpParams.class);
        if (params != null) {
            topicId = params.getSportTopicId();
        }
    }

    private void showFilter() {
        // Stops the game tracker while the panel covers the list and starts a page report that
        // hideFilter ends.
        topicTracker.saveAndStop();
        filterLayout.setVisibility(View.VISIBLE);
        // The panel always opens scrolled to the top with its first row focused.
        filterRecycler.scrollToPosition(0);
        filterRecycler.requestFocusAtPosition(0);
        // 上报页面带的参数
        SportsReporter.startPageReport(topicId);
    }


    /**
     * Returns true only if the panel was visible; a closed panel causes no reports.
     */
    private boolean hideFilter() {
        boolean result = false;
        if (filterLayout.getVisibility() == View.VISIBLE) {
            result = true;
            filterLayout.setVisibility(View.GONE);
            List<FilterTypeItemBean> items = filterAdapter.getItems();
            // 上报筛选按钮上报
            SportsReporter.reportFilterSelect(topicId, items);
            // 上报页面
            SportsReporter.endPageReport();

        }
        return result;
    }

    /**
     * Rebuilds the shown list from topicItems: each game is kept when the filter entry with its
     * type id is checked, and a new date row is added whenever a kept game's date differs from the
     * previous kept game's. Games whose type has no filter entry are dropped, and dates with no
     * kept games lose their tab. Example: rows [date A, g1 type 1, g2 type 2, date B, g3 type 2]
     * with type 2 unchecked give [date A, g1] and tabs [A].
     */
    private void applyFilter() {
        List<FilterTypeItemBean> banBeans = filterAdapter.getItems();
        String lastDate = null;
        List<String> dates = new ArrayList<>();
        List<SportsTopicItemBean> gameItemBeans = new ArrayList<>();
        for (SportsTopicItemBean topicItemBean : topicItems) {
            SportGameBean topicBean = topicItemBean.getBean();
            if (topicBean == null) { //日期
                continue;
            }
            for (FilterTypeItemBean item : banBeans) {
                if (item.getTypeId() == topicItemBean.getBean().getGameTypeId()) {
                    if (item.isChecked()) {
                        if (topicBean.getGameDate() != null && !topicBean.getGameDate().equals(lastDate)) {
                            lastDate = topicBean.getGameDate();
                            String date = SportsGameUtils.formatGameDate(lastDate);
                            dates.add(date);
                            gameItemBeans.add(new SportsTopicItemBean(date));
                        }
                        gameItemBeans.add(topicItemBean);
                    }
                    break;
                }
            }
        }
        // The date rows created in this pass are not in topicItems, so they keep the ids given
        // here.
        assignItemIds(gameItemBeans);
        // Games are shared with topicItems, so their ids are put back to the full-list numbering.
        assignItemIds(topicItems);
        topicAdapter.setItems(gameItemBeans);
        dateTabAdapter.setItems(dates);
        // The tracker follows the shown list, not the full one.
        trackTopics(gameItemBeans);
    }

    private void initFilterView() {
        Context context = AppContext.getContext();

        filterLayout = (ViewGroup) findViewById(R.id.channel_sports_filter_layout);
        filterRecycler = (TvRecyclerView) findViewById(R.id.channel_sports_filter_rv);
        filterDoneButton = findViewById(R.id.channel_sports_filter_done_btn);
        filterDoneButton.setNextFocusLeftId(0);
        filterDoneButton.setNextFocusRightId(0);
        // Pressing down on the done button keeps focus on it.
        filterDoneButton.setNextFocusDownId(filterDoneButton.getId());
        filterDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilter();
            }
        });
        // Up returns to the last focused filter row; down jumps back to the first row.
        filterDoneButton.setOnKeyListener(new DpadKeyListener() {
            @Override
            public boolean handleUp() {
                filterRecycler.requestFocusAtPosition(filterRecycler.getLastFocusPosition());
                return true;
            }

            @Override
            public boolean handleDown() {
                filterRecycler.scrollToPosition(0);
                filterRecycler.requestFocusAtPosition(0);
                return true;
            }
        });
        filterLayoutManager = new TvLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterRecycler.setBorderListener(filterBorderListener);
        filterRecycler.setPauseWhenScroll(false);

        // Starts empty; buildTopicList supplies the entries.
        filterAdapter = new FilterAdapter(context, null);
        filterAdapter.setOnFilterSelectListener(new FilterAdapter.OnFilterSelectListener() {
            @Override
            public void onSelect(int newIndex) {
                // Every check change re-filters at once; the index passed in is not used.
                applyFilter();
            }
        });
        filterRecycler.setAdapter(filterAdapter);
    }

    private void initDimens() {
        itemSpace = ViewHelper.getScaledDimensionPx(this, R.dimen.channel_sports_topic_item_space);
        topScrollOffset = ViewHelper.getScaledDimensionPx(this, R.dimen.channel_sports_topic_scroll_offset);
        dateTabScrollOffset = ViewHelper.getScaledDimensionPx(this, R.dimen.channel_sports_date_tab_item_scroll_offset);
    }

    /*
     * 日期Tab
     */
    private void initDateTab() {
        Context context = AppContext.getContext();

        dateTabRecycler = (TvRecyclerView) findViewById(R.id.channel_sports_date_tab_rv);
        dateTabLayoutManager = new TvLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        dateTabRecycler.setLayoutManager(dateTabLayoutManager);
        dateTabRecycler.setBorderListener(dateTabBorderListener);
        dateTabRecycler.setPauseWhenScroll(false);
        dateTabLayoutManager.setAlignOffsets(dateTabScrollOffset, dateTabScrollOffset);

        dateTabAdapter = new DateTabAdapter(context, null);
        dateTabAdapter.setOnItemFocusListener(new TvRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocus(int position) {
                // The first focus event only clears isInitialLoad and does not move the topic
                // list.
                if (isInitialLoad) {
                    isInitialLoad = false;
                    return;
                }

                // Refocusing the current tab or a negative position changes nothing.
                if (position == dateIndex || position < 0) {
                    return;
                }
                // 日期焦点变化后清除已保存的位置 用于重新定位
                topicRecycler.resetLastFocusPosition();

                // 滚动时不需要加变换
                dateIndex = position;
                selectDate(dateIndex, false);

                int topicPosition = findTopicPositionForDate(dateIndex);
                // Scrolls the matching date row to the top of the topic list. If no row matches,
                // the position is -1 and pendingScrollPosition becomes 0, which the right-edge
                // handler ignores because it needs a value above 0.
                topicLayoutManager.scrollToPositionWithOffset(topicPosition, 0);
                // 记录日期标题后的第一个元素位置
                pendingScrollPosition = topicPosition + 1;
            }
        });
        dateTabRecycler.setAdapter(dateTabAdapter);
    }

    private void initTopicList() {
        Context context = AppContext.getContext();

        topicRecycler = (TvRecyclerView) findViewById(R.id.channel_sports_topic_rv);
        topicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 列表最后元素底部多加点margin
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = itemSpace * 2;
                } else {
                    outRect.bottom = itemSpace;
                }
            }
        });
        topicRecycler.setBorderListener(topicBorderListener);
        topicLayoutManager = new TvLinearLayoutManager(context, RecyclerView.VERTICAL, false) {

            @Override
            public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // If the view found for the failed search has nothing focusable, such as a plain
                // row, focus stays on the current view.
                View result = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
                if (result != null && !result.hasFocusable()) {
                    result = focused;
                }
                return result;
            }

        };

        topicLayoutManager.setAlignOffsets(topScrollOffset, topScrollOffset);
        topicRecycler.setLayoutManager(topicLayoutManager);

        topicAdapter = new TopicAdapter(context, null);
        topicRecycler.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(topicItemClickListener);
        topicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll reports the visible range to the tracker.
                reportVisibleItems();
            }
        });
        topicAdapter.setOnItemFocusListener(new TvRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocus(int position) {
                // Only game rows move the date selection; date rows have no bean and are skipped.
                SportsTopicItemBean bean = topicAdapter.getItemAt(position);
                if (bean == null || bean.getBean() == null) {
                    return;
                }
                scrollToDate(bean.getBean().getShowDate());
            }
        });
    }

    private void scrollToDate(String showDate) {
        List<String> dates = dateTabAdapter.getItems();
        // Acts only when the date is known, the current index is in range, the current tab shows a
        // different date and the date has a tab.
        if (!StringUtils.isEmpty(showDate) && dates.size() > dateIndex
                && !showDate.equals(dates.get(dateIndex)) && dates.contains(showDate)) {
            int index = dates.indexOf(showDate);
            if (index != dateIndex) {
                dateIndex = index;
                focusRect.setEmpty();
                dateTabRecycler.scrollToPosition(dateIndex);
                // Posted so that the view for the new index can be looked up after
                // scrollToPosition has laid it out; a view still missing is skipped.
                dateTabRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = dateTabLayoutManager.findViewByPosition(dateIndex);
                        if (view != null) {
                            dateTabLayoutManager.requestChildRectangleOnScreen(dateTabRecycler, view, focusRect, true, false);
                        }
                    }
                });
                selectDate(dateIndex, true);
            }
        }
    }

    /**
     * Clears the selected state on the old tab's view, sets it on the new one only when
     * requestFocus is true, and always stores the new position in the adapter. Tabs that are not
     * laid out have no view and are skipped.
     */
    private void selectDate(int newPosition, boolean requestFocus) {
        // Update previous selection.
        int oldPosition = dateTabAdapter.getSelectedPosition();
        View oldView = dateTabLayoutManager.findViewByPosition(oldPosition);
        if (oldView != null) {
            oldView.setSelected(false);
        }
        // Update new selection.
        if (requestFocus) {
            View newView = dateTabLayoutManager.findViewByPosition(newPosition);
            if (newView != null) {
                newView.setSelected(true);
            }
        }
        dateTabAdapter.setFocusedPosition(newPosition);
    }

    /**
     * Returns the index of the first row in the shown, possibly filtered list whose date text
     * equals the tab's text, or -1 when there is no match or either list is null.
     */
    private int findTopicPositionForDate(int dateIndex) {
        int result = -1;
        List<String> dates = dateTabAdapter.getItems();
        List<SportsTopicItemBean> topicItems = topicAdapter.getItems();
        if (dates == null || topicItems == null) {
            return result;
        }
        if (dates.size() > dateIndex) {
            String targetDate = dates.get(dateIndex);
            for (int i = 0; i < topicItems.size(); i++) {
                SportsTopicItemBean item = topicItems.get(i);
                if (item == null) {
                    continue;
                }
                String date = item.getGameDate();
                if (date != null && date.equals(targetDate)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /*
     * 上报列表中的元素(package para)
     */
    private void reportVisibleItems() {
        int start = topicLayoutManager.findFirstVisibleItemPosition();
        int end = topicLayoutManager.findLastVisibleItemPosition();
        topicTracker.scheduleRange(start, end);
    }

    private void requestTopics() {
        // A new task is created for each page and replaces the previous one in topicTask.
        topicTask = new TopicRequestTask(topicCallback, new TopicRequest(topicId, pageSize,
                pageIndex, nextPageIndex));
        topicTask.execute();
    }

    private void initTopBar() {
        topBarController = new TopStatusUserView(topicId);
        topBarController.initLoginView(findViewById(R.id.channel_sports_top_login));
        topBarController.bindTimeView(findViewById(R.id.channel_sports_top_time));
        topBarController.bindView(findViewById(R.id.channel_sports_top_vip));
        topBarController.refreshLoginState();
        topBarController.startClock();
    }

    /**
     * Clears the topics. A failed refresh is asked again after the refresh delay and shows no
     * error; returns whether this was a refresh.
     */
    private boolean retryFailedRefresh() {
        if (topicModels != null) {
            topicModels.clear();
        }
        // After onDestroy no refresh is queued, since its messages have already been removed.
        if (isRefreshing && !isDestroyed) {
            scheduleRefresh();
        }
        return isRefreshing;
    }

    private void onTopicLoadFailed(RequestError error, String msg) {
        hideLoading();
        if (!retryFailedRefresh()) {
            AppointDialogs.showNetworkError(this, error, msg);
        }
        // Reported for first loads and refreshes alike.
        SportsReporter.reportServerError(error, null);
    }

    @SuppressLint("NewApi")
    private void onTopicLoaded(@NonNull SportTopicModel body) {
        // Checks both the platform's destroyed state and the flag set in onDestroy.
        if (isFinishing() || isDestroyed() || isDestroyed) {
            return;
        }
        if (topicModels == null) {
            topicModels = new ArrayList<>();
        }
        topicModels.add(body);
        PageInfoBean pageInfoBean = body.getPageInfo();
        // A missing page info counts as the last page. Otherwise the next page is requested at
        // once; for example, a next index of "2" sets pageIndex to 2 and nextPageIndex to "2"
        // before the request.
        if (pageInfoBean == null || !pageInfoBean.getHasNextPage()) {
            scheduleRefresh();
            hideLoading();
            renderTopics();
        } else {
            pageIndex = StringParser.parseInt(pageInfoBean.getNextIndex());
            nextPageIndex = pageInfoBean.getNextIndex();
            // 当前请求成功切有下一页
            requestTopics();
        }

    }

    private void scheduleRefresh() {
        handler.sendEmptyMessageDelayed(refreshMessageWhat, refreshDelayMillis);
    }


    private void refreshTopics() {
        // Clearing isTopicRendered lets renderTopics run again once the new pages arrive.
        isRefreshing = true;
        pageIndex = firstPage;
        nextPageIndex = "0";
        isTopicRendered = false;
        requestTopics();
    }

    private void renderTopics() {
        // Also blocks a second render of the same load.
        if (topicModels == null || topicModels.size() == 0 || isTopicRendered) {
            return;
        }

        isTopicRendered = true;
        // The icon, background and scene code come from the first page only.
        SportTopicModel body = topicModels.get(0);
        if (!StringUtils.isEmpty(body.getImageIcon())) {
            ImageLoader.getInstance().displayImage(
                    AppContext.getContext(), body.getImageIcon(), backgroundImage);
        }

        if (!StringUtils.isEmpty(body.getImageBackground())) {
            // Requests the background at 1920 x 1080 scaled by the screen's width and height
            // factors.
            int width = (int) (1920.0F *
                    ScaleManager.getInstance().getWidthScale());
            int height = (int) (1080.0F *
                    ScaleManager.getInstance().getHeightScale());
            ImageLoader.getInstance().loadDrawableCallbackArgb(AppContext.getContext(),
                    body.getImageBackground(), width, height,
                    new ValueCallback<Drawable>() {
                        @Override
                        public void onValue(Drawable drawable) {
                            if (drawable != null) {
                                // An animated GIF background has to be started before it is set on
                                // the root layout.
                                if (drawable instanceof GifDrawable) {
                                    ((GifDrawable) drawable).start();
                                }
                                rootLayout.setBackgroundDrawable(drawable);
                            }
                        }
                    });
        }
        topBarController.setJumpUrl(body.getSceneCode());
        List<SportGameBean> sportGames = new ArrayList<>();
        // Merges the games of all pages; pages with a null or empty list add nothing.
        for (SportTopicModel model : topicModels) {
            if (model.getSportGames() == null || model.getSportGames().size() <= 0) {
                continue;
            }
            sportGames.addAll(model.getSportGames());
        }
        // Cleared so that the next refresh collects its pages from empty.
        topicModels.clear();
        buildTopicList(SportsGameUtils.sortGamesByTime(sportGames));
    }

    private void buildTopicList(List<SportGameBean> sportGames) {
        String lastDate = null;
        List<String> dates = new ArrayList<>();
        List<FilterTypeItemBean> banBeans = new ArrayList<>();
        // The first filter entry has type id -1, so applyFilter matches it only to games of that
        // type.
        FilterTypeItemBean banBean = new FilterTypeItemBean(-1, getString(R.string.channel_sports_filter_cancel_check_all));
        banBeans.add(banBean);
        List<SportsTopicItemBean> itemBeans = new CopyOnWriteArrayList<>();
        // These locals shadow the fields of the same names and are copied back only on a first
        // load.
        int dateIndex = 0;
        int scrollToPos = 0;
        boolean scrollToNow = false;
        int pendingScrollPosition = -1;
        String showDate = null;
        for (SportGameBean bean : sportGames) {
            if (bean == null) {
                continue;
            }
            boolean isDate = false;
            // A date row is added each time the date changes from the previous game's. The games
            // are sorted by time first, so each day normally gets one row; for example, dates A,
            // A, B give [date A, game, game, date B, game].
            if (bean.getGameDate() != null && !bean.getGameDate().equals(lastDate)) {
                isDate = true;
                lastDate = bean.getGameDate();
                showDate = SportsGameUtils.formatGameDate(lastDate);
                // While isDateAfterToday is false for a new date, dateIndex follows it, so it ends
                // on the last such date seen.
                if (isInitialLoad && !SportsGameUtils.isDateAfterToday(lastDate)) {
                    dateIndex = dates.size();
                }
                dates.add(showDate);
                itemBeans.add(new SportsTopicItemBean(showDate));
            }
            bean.setShowDate(showDate);
            boolean needAddBanBean = true;
            // Filter entries are unique by type id and kept in the order their types first appear.
            for (FilterTypeItemBean item : banBeans) {
                if (bean.getGameTypeId() == item.getTypeId()) {
                    needAddBanBean = false;
                    break;
                }
            }
            if (needAddBanBean) {
                banBeans.add(new FilterTypeItemBean(bean.getGameTypeId(), bean.getGameTypeName()));
            }
            // 第一次加载时计算scroll 的数据
            if (isInitialLoad && !scrollToNow) {
                int status = SportsGameUtils.compareDateWithToday(bean.getGameDate());
                if (status == 1) {
                    if (bean.getGameStatus() == 3) {
                        scrollToPos = isDate ? itemBeans.size() - 1 : itemBeans.size();
                        pendingScrollPosition = itemBeans.size();
                        scrollToNow = true;
                    } else if (SportsGameUtils.isStartTimeAfterNow(bean.getStartTime())) {
                        scrollToPos = isDate ? itemBeans.size() - 1 : itemBeans.size();
                        pendingScrollPosition = itemBeans.size();
                        scrollToNow = true;
                    } else if (isDate) {
                        scrollToPos = itemBeans.size() - 1;
                        pendingScrollPosition = itemBeans.size();
                    }
                } else if (isDate && status == 2) {
                    scrollToPos = itemBeans.size() - 1;
                    pendingScrollPosition = itemBeans.size();
                }

            }
            itemBeans.add(new SportsTopicItemBean(bean));
        }
        assignItemIds(itemBeans);

        // On a refresh the user's date and position are kept; only a first load applies the
        // computed date and target.
        if (isRefreshing) {
            syncDateSelection(itemBeans, dates);
        } else {
            this.pendingScrollPosition = pendingScrollPosition;
            this.dateIndex = dateIndex;
        }

        if (!isRefreshing) {
            dateTabLayoutManager.scrollToPositionAndFocus(this.dateIndex, dateTabRecycler);
        }
        selectDate(this.dateIndex, true);
        dateTabAdapter.setItems(dates);

        topicItems = itemBeans;
        if (!isRefreshing) {
            topicLayoutManager.scrollToPositionWithOffset(scrollToPos, 0);
        }
        topicAdapter.setItems(itemBeans);

        // A refresh keeps the types the user unchecked; a type new to the list starts checked.
        if (isRefreshing) {
            for (FilterTypeItemBean item : banBeans) {
                for (FilterTypeItemBean oldItem : filterAdapter.getItems()) {
                    if (oldItem.getTypeId() == item.getTypeId()) {
                        item.setChecked(oldItem.isChecked());
                    }
                }
            }
        }
        filterAdapter.setItems(banBeans);

        // AppointManager always gets every game, even when a filter hides some.
        AppointManager.getInstance().onRefreshAll(sportGames);
        trackTopics(topicItems);
        // On a refresh the filter is reapplied, so unchecked types stay hidden in the new list.
        if (isRefreshing) {
            applyFilter();
        }
    }

    /**
     * Date rows get negative ids counting down from -2, and game rows get their index among games.
     * Example: [date A, g, g, date B, g] gives -2, 0, 1, -3, 2. A row with neither a date nor a
     * bean repeats the last date row's id. A game's id depends only on the order of games, so it
     * can be matched across rebuilds.
     */
    private void assignItemIds(@NonNull List<SportsTopicItemBean> items) {
        int date = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SportsTopicItemBean item = items.get(i);
            if (item == null) {
                continue;
            }
            if (!StringUtils.isEmpty(item.getGameDate())) {
                date++;
                item.setItemId(-date - 1);
            } else if (item.getBean() != null) {
                item.setItemId(i - date);
            } else {
                item.setItemId(-date - 1);
            }
        }
    }

    private void syncDateSelection(@NonNull List<SportsTopicItemBean> itemBeans, @NonNull List<String> dates) {
        // Reads the adapter id of the focused row while the adapter still holds the old list, then
        // looks for the row with that id in the new list.
        int dateIndex = findDateIndex(itemBeans, dates, (int) topicAdapter.getItemId(topicAdapter.getFocusedPosition()));
        // When the topic list has focus, only the index is updated; the list is not moved.
        if (topicRecycler.hasFocus()) {
            if (dateIndex >= 0) {
                this.dateIndex = dateIndex;
            }
        } else if (dateIndex != this.dateIndex) {
            topicRecycler.resetLastFocusPosition();
            // Posted because buildTopicList passes the new rows to the adapter only after this
            // call, and findTopicPositionForDate reads the adapter's list.
            topicRecycler.post(new Runnable() {
                @Override
                public void run() {
                    int position = findTopicPositionForDate(ScheduleTopicActivity.this.dateIndex);
                    topicLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
    }

    /**
     * Returns the index of the tab whose text equals the date of the matching new row, or -1 if
     * the focused position is outside the new list, no row has the id, or its date has no tab. A
     * date row uses its own date text; a game row uses the showDate set in buildTopicList.
     */
    private int findDateIndex(@NonNull List<SportsTopicItemBean> itemBeans, @NonNull List<String> dates, int itemId) {
        int result = -1;
        int position = topicAdapter.getFocusedPosition();
        if (position < 0 || itemBeans.size() <= position) {
            return result;
        }

        SportsTopicItemBean itemBean = null;
        for (int i = 0; i < itemBeans.size(); i++) {
            SportsTopicItemBean item = itemBeans.get(i);
            if (item != null && item.getItemId() == itemId) {
                itemBean = item;
                break;
            }
        }
        if (itemBean == null) {
            return result;
        }

        for (int i = 0; i < dates.size(); i++) {
            String date = null;
            if (itemBean.getBean() == null) {
                //日期
                date = itemBean.getGameDate();
            } else {
                date = itemBean.getBean().getShowDate();
            }
            if (!StringUtils.isEmpty(date) && date.equals(dates.get(i))) {
                return i;
            }
        }

        return result;
    }

    private void onTopicClick(int position) {
        SportsTopicItemBean itemBean = topicAdapter.getItemAt(position);
        // Date rows carry no game and ignore clicks.
        if (itemBean == null) {
            return;
        }
        SportGameBean bean = itemBean.getBean();
        if (bean == null) {
            return;
        }
        GameClickHandler.handleAppointClick(this, bean);
        // Redraws the clicked row so it shows the state the click handler may have changed.
        topicAdapter.notifyItemChanged(position);

        SportsReporter.reportGameClick(topicId, bean);
    }
}
