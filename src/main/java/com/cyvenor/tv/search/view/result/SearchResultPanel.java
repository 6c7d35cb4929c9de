/*
 * Shows search results for a TV screen as a horizontal tab row above a six-column poster grid,
 * with a default layout, an empty layout and a loading view. The owner injects a SearchManager and
 * a search key. Focusing or clicking a tab asks that manager for page 1 of the tab's value, and
 * reaching the grid's end asks for the next page. setDataList replaces tabs and results from a
 * response, and appendData adds a later page. tabList and resultList mirror the adapters' data and
 * are read by span sizing, item offsets and click handling. skipTabSelect and selectedTabPosition
 * coordinate moving focus from the grid back up to the tabs without starting a new search.
 */
package com.cyvenor.tv.search.view.result;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.bean.ApkBetaTestInfo;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.SpaceItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.search.manager.SearchManager;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;
import com.cyvenor.tv.sdk.search.bean.result.ResultDataModel;
import com.cyvenor.tv.sdk.search.bean.result.TabItemBean;
import com.cyvenor.tv.sdk.search.report.SearchReporter;
import com.cyvenor.tv.sdk.templateview.ShakeAnimator;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.view.result.adapter.ResultAdapter;
import com.cyvenor.tv.search.view.result.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果控件
 */
public class SearchResultPanel extends ScaleRelativeLayout implements TvRecyclerView.LoadMoreListener, TvRecyclerAdapter.OnItemClickListener {

    /**
     * Callbacks to the owner; handleBorderKey's result is returned as-is from the left edge of
     * both lists and from DPAD_LEFT on the recommend button.
     */
    public interface ResultListener {

        /**
         * 边界处理
         */
        boolean handleBorderKey();

        /**
         * 切换页签
         */
        void onTabSwitched();

        /**
         * 用户点击了结果
         */
        void onItemClicked();

        /**
         * Invoked from dispatchKeyEvent on each ACTION_DOWN of Back or Escape.
         */
        void onResultBack();
    }

    /**
     * May be null; each call site checks it before use.
     */
    private ResultListener resultListener;

    private TvRecyclerView resultRecyclerView;
    private TvRecyclerView tabRecyclerView;
    private TvLinearLayoutManager tabLayoutManager;
    private ScaleTextView recommendTextView;
    private ScaleTextView recommendButtonView;
    /**
     * Backing data for span lookup, item offsets and clicks; setDataList hands this same list to
     * the result adapter.
     */
    private List<ResultBean> resultList = new ArrayList<>();
    private List<TabItemBean> tabList = new ArrayList<>();
    private TvGridLayoutManager gridLayoutManager;
    private ResultAdapter resultAdapter;
    private TabAdapter tabAdapter;

    /**
     * Dereferenced without a null check when a tab is focused or clicked, or the grid reaches its
     * end, with a non-empty search key, so it must be set before then.
     */
    private SearchManager dataFetcher;
    private final int smallSpan = 2; //小海报跨度
    private final int largeSpan = 3; //大海报跨度
    /**
     * Six columns: a wide item spans 2 (three per row), any other item spans 3 (two per row).
     */
    private final int gridSpanCount = smallSpan * largeSpan; //跨度最小公倍数
    /**
     * Passed to the result grid so onReachEnd can fire 21 positions before the real end.
     */
    private final int loadOffset = 3 * 7; //触发加载位置的偏移量
    /**
     * Only responses whose type equals this value rebuild the tab row; other responses replace
     * only the results.
     */
    private final String defaultType = "0"; //默认类型

    private boolean hasMore; //是否有更多数据
    /**
     * appendData accepts a response only if its page number is strictly greater than this value.
     */
    private int pageIndex = 1; //加载的页数
    private String searchKey;
    /**
     * Tab that was focused when focus last moved up from the grid; leaving the tab row on a
     * different tab fires onTabSwitched.
     */
    private int selectedTabPosition = 0;
    private LinearLayout defaultLayout;
    private LinearLayout emptyLayout; //搜索结果为空的布局
    private boolean loading;
    /**
     * Set when focus returns from the grid to the tabs, so the next tab focus or click callback
     * clears it and skips the search once.
     */
    private boolean skipTabSelect;
    private MgtvLoadingView loadingView;

    /**
     * Loaded in showEmptyState; the recommend button's click handler reads its URL.
     */
    private ApkBetaTestInfo apkBetaInfo;
    private int listOffset; //列表顶部距离
    private int tabDecoration; //tab间隔
    private int itemDecoration; //item间隔
    private int verticalItemWidth; //海报图宽
    private int horizontalItemWidth; //横版图宽
    /**
     * Number of "colls" entries, placeholders included, added since setDataList last reset it;
     * item offsets subtract it from non-wide positions.
     */
    private int collsCount;
    private int animDuration = 350;
    /**
     * Its startMoveDown result decides whether the bottom-edge toast is shown when no pages
     * remain.
     */
    private ShakeAnimator focusChecker = new ShakeAnimator();

    public SearchResultPanel(Context context) {
        super(context);
    }

    public SearchResultPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // initDimens must run before initResultView and initTabView, because the tab
        // SpaceItemDecoration receives tabDecoration by value when it is built.
        super.onFinishInflate();
        defaultLayout = findViewById(R.id.search_result_default_layout);
        emptyLayout = findViewById(R.id.search_result_empty_layout);

        initDimens();
        initResultView();
        initTabView();
        initRecommendView();
        initLoadingView();
    }

    private void initLoadingView() {
        loadingView = findViewById(R.id.search_result_loading_view);
    }

    private void initDimens() {
        // Each value is a dimension resource scaled by ViewDrawUtils: three by height, two by
        // width.
        listOffset = ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.search_result_list_offset);
        tabDecoration = ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.search_result_tab_decoration);
        itemDecoration = ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.search_result_item_decoration);
        verticalItemWidth = ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.search_result_ver_width);
        horizontalItemWidth = ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.search_result_hor_width);
    }

    private void initTabView() {
        tabRecyclerView = findViewById(R.id.search_result_tab_view);
        tabLayoutManager = new TvLinearLayoutManager(getContext(), TvLinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(tabLayoutManager);

        tabRecyclerView.addItemDecoration(new SpaceItemDecoration(tabDecoration, false));
        tabAdapter = new TabAdapter(getContext(), null);
        // Moving focus onto a tab loads page 1 of that tab's value and shows the loading view,
        // unless skipTabSelect is set.
        tabAdapter.setOnItemFocusListener(new TvRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocus(int position) {
                if (position >= 0 && position < tabList.size()) {
                    final TabItemBean item = tabList.get(position);
                    // The flag is cleared only after the bounds check passes, so an out-of-range
                    // position leaves it set.
                    if (skipTabSelect) {
                        //从结果列表返回页签时不触发搜索
                        skipTabSelect = false;
                        return;
                    }
                    if (!StringUtils.isEmpty(searchKey)) {
                        dataFetcher.searchPage(searchKey, item.getValue(), 1);
                        showLoading();
                    }
                }
            }
        });
        // A click marks the tab selected and redraws all tabs, then runs the same skip-or-search
        // step as focus.
        tabAdapter.setOnItemClickListener(new TvRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && position < tabList.size()) {
                    //更改被选中的项
                    View view = tabLayoutManager.findViewByPosition(position);
                    // The view is null if the tab is not laid out; the selection update is then
                    // skipped, but the search still runs.
                    if (view != null) {
                        view.setSelected(true);
                        tabAdapter.setFocusedPosition(position);
                        tabAdapter.notifyDataSetChanged();
                    }
                    //加载对应的数据
                    final TabItemBean item = tabList.get(position);
                    if (skipTabSelect) {
                        //从结果列表返回页签时不触发搜索
                        skipTabSelect = false;
                        return;
                    }
                    if (!StringUtils.isEmpty(searchKey)) {
                        dataFetcher.searchPage(searchKey, item.getValue(), 1);
                        showLoading();
                    }
                }
            }
        });
        tabRecyclerView.setAdapter(tabAdapter);
        tabRecyclerView.setBorderListener(tabBorderListener);
    }

    private void initResultView() {
        resultRecyclerView = findViewById(R.id.search_result_recycler_view);
        resultRecyclerView.setItemAnimator(null);
        gridLayoutManager = new TvGridLayoutManager(getContext(), gridSpanCount);
        gridLayoutManager.setAlignEnabled(true);
        gridLayoutManager.setSmoothScrollEnabled(false);
        // Example: with six columns, three wide items fill a row (2+2+2) and two others fill a row
        // (3+3); missing or null positions fall back to 3.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < resultList.size() && resultList.get(position) != null) {
                    return isWideItem(resultList.get(position)) ? smallSpan : largeSpan;
                }
                return largeSpan;
            }
        });
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        // Each item gets itemDecoration below it. The left inset spreads the spare width of each
        // row's cells across its columns so the items line up.
        resultRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //底部间距
                outRect.bottom = itemDecoration;

                //左右间距
                int pos = parent.getChildAdapterPosition(view);
                if (pos < 0 || pos >= resultList.size() || resultList.get(pos) == null) {
                    return;
                }
                // Width inside the padding; each cell is this divided by the items per row.
                int parentWidth = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                int span, itemWidth, offset;
                // Here span means items per row. A wide item covers 2 of 6 columns, so there are
                // three per row, and its width is verticalItemWidth.
                if (isWideItem(resultList.get(pos))) {
                    //海报
                    span = largeSpan;
                    itemWidth = parentWidth / largeSpan;
                    offset = itemWidth - verticalItemWidth;
                } else {
                    //横版
                    span = smallSpan;
                    itemWidth = parentWidth / smallSpan;
                    offset = itemWidth - horizontalItemWidth;
                    // Non-wide items count their column from the end of the colls block, so that
                    // block's length shifts where their rows start.
                    pos -= collsCount;
                }
                // Example: itemWidth 500 and item width 479 give offset 21; span 3 gives 21/2=10
                // and m=1, so the insets for columns 0, 1 and 2 are 0, 10 and 20+1=21. With span 2
                // the divisor is 1, so the insets are 0 and the whole offset.
                int m = offset % (span - 1);
                int index = pos % span;
                outRect.left = (offset / (span - 1)) * index;
                if (index >= span - m) { //均分多余的像素点
                    outRect.left += 1;
                }
            }
        });
        resultRecyclerView.setBorderListener(resultBorderListener);
        // With this offset and the listener on the next line, the grid calls onReachEnd ahead of
        // the last item.
        resultRecyclerView.setLoadOffset(loadOffset);
        resultRecyclerView.setLoadMoreListener(this);

        gridLayoutManager.setRecycleChildrenOnDetach(true);
        // Created empty; setDataList supplies the items later.
        resultAdapter = new ResultAdapter(getContext(), null);
        resultAdapter.setOnItemClickListener(this);
        resultRecyclerView.setAdapter(resultAdapter);
    }

    private void initRecommendView() {
        recommendTextView = findViewById(R.id.search_result_recommend_text_stv);
        recommendButtonView = findViewById(R.id.search_result_recommend_button_stv);
        // Only DPAD_LEFT key-downs go to the owner; other keys fall through unconsumed.
        recommendButtonView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (resultListener != null) {
                                return resultListener.handleBorderKey();
                            }
                            break;
                    }
                }
                return false;
            }
        });
        recommendButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the beta-test URL only when one was loaded and it is non-empty.
                if (apkBetaInfo != null && !StringUtils.isEmpty(apkBetaInfo.getUrl())) {
                    UriJumper.jump(Uri.parse(apkBetaInfo.getUrl()));
                }
            }
        });

        StateListDrawable bgSelector = ViewHelper.createDefaultStateDrawable(
                getContext(),
                ViewHelper.getScaledDimensionPx(getContext(), R.dimen.search_result_empty_recommend_button_height) / 2);

        ViewHelper.setBackgroundCompat(recommendButtonView, bgSelector);
    }

    /**
     * 显示结果为空的状态
     */
    private void showEmptyState() {
        // Hides the grid and default layout. The recommend text and button are shown only if the
        // beta-test config is enabled, its info exists, and both texts are non-empty.
        Logger.e("SearchModule", "load search result fail or data is null !");
        emptyLayout.setVisibility(VISIBLE);
        defaultLayout.setVisibility(GONE);
        if (resultRecyclerView != null) {
            resultRecyclerView.setVisibility(GONE);
        }
        if (ServerSideConfigs.isApkBetaTestEnable()) {
            apkBetaInfo = ServerSideConfigs.getApkBetaTestInfo();
            if (apkBetaInfo != null) {
                String recommendText = apkBetaInfo.getIntro(); //推荐文本
                String recommendButtonText = apkBetaInfo.getButtonTitle();  //推荐文本按钮
                Logger.i("SearchModule", "show recommend layout !recommendText:" + recommendText +
                        ",recommendButtonText:" + recommendButtonText);
                // On this early return the recommend views keep whatever visibility they had
                // before.
                if (StringUtils.isEmpty(recommendButtonText) || StringUtils.isEmpty(recommendText)) {
                    return;
                }
                recommendTextView.setVisibility(VISIBLE);
                recommendTextView.setText(recommendText);
                recommendButtonView.setVisibility(VISIBLE);
                recommendButtonView.setText(recommendButtonText);
            }
        }
    }

    /**
     * Leaves defaultLayout unchanged; callers set it themselves.
     */
    private void showResultState() {
        emptyLayout.setVisibility(GONE);
        if (resultRecyclerView != null) {
            resultRecyclerView.setVisibility(VISIBLE);
        }
        recommendTextView.setVisibility(GONE);
        recommendButtonView.setVisibility(GONE);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchDataFetcher(@NonNull SearchManager fetcher) {
        dataFetcher = fetcher;
    }

    /**
     * A null model clears tabs and results and shows the empty state; otherwise the results are
     * rebuilt from the model.
     */
    public void setDataList(ResultDataModel resultDataModel) {
        if (resultDataModel == null) {
            clearData();
            showEmptyState();
            return;
        }
        defaultLayout.setVisibility(GONE);
        pageIndex = resultDataModel.getPageIndex();
        // Only the value 1 means more pages exist.
        hasMore = resultDataModel.getHasMore() == 1;

        if (defaultType.equals(resultDataModel.getTy())) {
            //页签
            tabList.clear();
            if (resultDataModel.getListItems() != null) {
                tabList.addAll(resultDataModel.getListItems());
            }
            tabAdapter.setItems(tabList);
        }

        // collsCount must be reset before buildResultList, because that method adds to it.
        resultList.clear();
        collsCount = 0;
        resultList.addAll(buildResultList(resultDataModel));

        if (resultRecyclerView != null) {
            resultRecyclerView.setVisibility(VISIBLE);
            // Fades the grid in from transparent over animDuration (350 ms), and drops the old
            // child views at once.
            resultRecyclerView.setAlpha(0f);
            resultRecyclerView.animate().setDuration(animDuration).alpha(1f).start();
            resultRecyclerView.removeAllViewsInLayout();
        }

        if (resultList.size() > 0) {
            showResultState();
        } else {
            // An empty default-type response also clears the tab row; an empty tab response keeps
            // the tabs.
            if (defaultType.equals(resultDataModel.getTy())) {
                clearData();
            }
            showEmptyState();
        }

        if (resultAdapter != null) {
            resultAdapter.setItems(resultList);
        }
        if (resultAdapter != null) {
            // Each replacement scrolls the grid back to the top and resets its remembered focus to
            // item 0.
            gridLayoutManager.scrollToPosition(0);
        }
        if (resultAdapter != null) {
            resultAdapter.setFocusedPosition(0);
        }
        // Tab focus is reset to 0 only for default-type responses and only while no tab view holds
        // focus, so the tab the user is on keeps focus.
        if (tabAdapter != null && tabRecyclerView.getFocusedChild() == null && defaultType.equals(resultDataModel.getTy())) { //当tabRecyclerView没有聚焦的item时，才重置焦点
            tabAdapter.setFocusedPosition(0);
        }
    }

    /**
     * Stale or repeated pages are ignored. Example: with pageIndex 2, a page-2 response is dropped
     * and page 3 is appended.
     */
    public void appendData(ResultDataModel resultDataModel) {
        if (resultDataModel == null) {
            return;
        }
        if (resultDataModel.getPageIndex() > pageIndex) {
            pageIndex = resultDataModel.getPageIndex();
            hasMore = resultDataModel.getHasMore() == 1;
            List<ResultBean> dataList = buildResultList(resultDataModel);
            resultList.addAll(dataList);
            resultAdapter.appendItems(dataList);
        }
    }

    /**
     * Asks for pageIndex+1 of the tab currently focused in the tab adapter. If this fires again
     * before that page arrives, the same page is requested again, and appendData drops the second
     * copy.
     */
    @Override
    public void onReachEnd() {
        if (!hasMore) {
            return;
        }
        int position = 0;
        if (tabAdapter != null) {
            position = tabAdapter.getFocusedPosition();
        }
        if (position >= 0 && position < tabList.size()) {
            final TabItemBean item = tabList.get(position);
            if (!StringUtils.isEmpty(searchKey)) {
                dataFetcher.searchPage(searchKey, item.getValue(), pageIndex + 1);
            }
        }
    }

    @Override
    public void onReachStart() {

    }

    public boolean isDefaultLayoutVisible() {
        return defaultLayout != null && defaultLayout.getVisibility() == VISIBLE;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Clears all data and shows the default layout, with the grid visible and both remembered
     * focus positions reset to 0.
     */
    public void showLoadingPage() {
        clearData();
        showResultState();
        defaultLayout.setVisibility(VISIBLE);
        tabAdapter.setFocusedPosition(0);
        resultAdapter.setFocusedPosition(0);
    }

    /**
     * Focuses the recommend button when it is visible, or else the grid item at the adapter's
     * remembered position; returns false only when those views are missing.
     */
    public boolean requestDefaultFocus() {
        if (recommendButtonView != null && recommendButtonView.getVisibility() == VISIBLE) {
            recommendButtonView.requestFocus();
        } else if (gridLayoutManager != null && resultAdapter != null && resultRecyclerView != null) {
            gridLayoutManager.scrollToPositionAndFocus(resultAdapter.getFocusedPosition(), resultRecyclerView);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The loading flag changes only when the loading view exists, so isLoading stays false without
     * one.
     */
    public void showLoading() {
        defaultLayout.setVisibility(GONE);
        if (loadingView != null) {
            loadingView.show();
            loading = true;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
            loading = false;
        }
    }

    /**
     * Empties both adapters as well as the backing lists, so span lookup and offsets see no stale
     * items.
     */
    private void clearData() {
        if (tabAdapter != null) {
            tabAdapter.setItems(null);
        }
        tabList.clear();
        if (resultAdapter != null) {
            resultAdapter.setItems(null);
        }
        resultList.clear();
    }

    /**
     * Follows the model's order list, adding the colls and videos blocks in that order. Unknown
     * entries and null blocks are skipped.
     */
    private List<ResultBean> buildResultList(ResultDataModel resultModel) {
        List<ResultBean> dataList = new ArrayList<>();
        if (resultModel == null || resultModel.getOrders() == null) {
            return dataList;
        }
        for (int i = 0; i < resultModel.getOrders().size(); i++) {
            String order = resultModel.getOrders().get(i);
            if ("colls".equals(order) && resultModel.getColls() != null) {
                List<ResultBean> collList = resultModel.getColls();
                // Only a remainder of 1 is padded. Example: 4 colls become 5 with one placeholder
                // of data type -1, while 5 colls stay 5. The model's own list is changed.
                if (collList.size() % 3 == 1) {
                    ResultBean placeHolder = new ResultBean();
                    placeHolder.setDataType(-1);
                    collList.add(placeHolder);
                }
                dataList.addAll(resultModel.getColls());
                collsCount += collList.size();
            } else if ("videos".equals(order) && resultModel.getVideos() != null) {
                List<ResultBean> videoList = resultModel.getVideos();
                // An odd video count gets one placeholder, so 7 videos become 8.
                if (videoList.size() % 2 == 1) {
                    ResultBean placeHolder = new ResultBean();
                    placeHolder.setDataType(-1);
                    videoList.add(placeHolder);
                }
                dataList.addAll(resultModel.getVideos());
            }
        }
        return dataList;
    }

    /**
     * Data types 1 and 5 take the 2-column span; all others, including placeholders (-1), take 3.
     */
    private boolean isWideItem(ResultBean data) {
        return data != null && (data.getDataType() == 1 ||
                data.getDataType() == 5); //小海报
    }

    /**
     * Type 5 opens a live page and any other type opens on-demand playback. The listener call and
     * click report run even if the jump returns early, as with a placeholder.
     */
    @Override
    public void onItemClick(int position) {
        if (position >= resultList.size() || position < 0) {
            return;
        }
        ResultBean result = resultList.get(position);
        if (result == null) {
            return;
        }
        if (result.getDataType() == 5) {
            jumpToLive(result);
        } else {
            playVodItem(position);
        }
        if (resultListener != null) {
            resultListener.onItemClicked();
        }
        SearchReporter.reportClick(result.getRpt());
    }

    /**
     * 播放点播项
     */
    private void playVodItem(int position) {
        ResultBean result = resultList.get(position);
        if (result == null || !isPlayable(result)) {
            return;
        }
        VodJumpParams jumpParam = new VodJumpParams();
        jumpParam.setFrom(AppUtils.getPackageName(getContext()));
        jumpParam.setFpn("D");
        jumpParam.setFpid("1");

        String partId = result.getPartId();
        String pllid = result.getPlId();
        String clipId = result.getClipId();

        // Each ID is set only when it is numeric; otherwise that field is left unset.
        if (StringUtils.isNumeric(partId)) {
            jumpParam.setPartId(Integer.valueOf(partId));
        }
        if (StringUtils.isNumeric(pllid)) {
            jumpParam.setPllid(Integer.valueOf(pllid));
        }
        if (StringUtils.isNumeric(clipId)) {
            jumpParam.setClipId(Integer.valueOf(clipId));
        }
        // Maps the adapter's view type to a jump data type: 1 becomes 2 and 2 becomes 1. Other
        // view types leave it unset.
        int type = resultAdapter.getItemViewType(position);
        if (type == 1) {
            jumpParam.setDataType(2);
        } else if (type == 2) {
            jumpParam.setDataType(1);
        }
        jumpParam.setTitile(result.getName());
        PageJumper.playVodPage(jumpParam);
    }

    /**
     * True if at least one of clip, playlist or part ID is non-empty.
     */
    private boolean isPlayable(ResultBean data) {
        return data != null && (!StringUtils.isEmpty(data.getClipId())
                || !StringUtils.isEmpty(data.getPlId()) || !StringUtils.isEmpty(data.getPartId()));
    }

    /**
     * Does nothing without a live ID; otherwise it opens the live carousel with the same source
     * fields as on-demand playback.
     */
    private void jumpToLive(ResultBean data) {
        if (data == null || StringUtils.isEmpty(data.getLiveId())) {
            return;
        }
        LiveJumpParams jumpParams = new LiveJumpParams();
        jumpParams.setId(data.getLiveId());
        jumpParams.setActivityLive(true);
        jumpParams.setFrom(AppUtils.getPackageName(getContext()));
        jumpParams.setFpn("D");
        jumpParams.setFpid("1");
        jumpParams.setJumpTitle(data.getName());
        PageJumper.openLiveCarousel(jumpParams);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // While a listener is set, both the down and up of Back/Escape are consumed so neither
        // reaches other views. onResultBack runs on every down, including key repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            int action = event.getAction();
            if (resultListener != null) {
                if (action == KeyEvent.ACTION_DOWN) { //拦截ACTION_DOWN
                    resultListener.onResultBack();
                    return true;
                } else if (action == KeyEvent.ACTION_UP) { //拦截ACTION_UP
                    return true;
                }
            }
        }
        // Other keys, and Back or Escape when no listener is set, go through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * At the tab row's left and bottom edges, onTabSwitched fires if the focused tab differs from
     * selectedTabPosition, and the focused tab is redrawn after setScrolling. The right edge
     * returns true; the top edge returns false.
     */
    private BorderListener tabBorderListener = new BorderListener() {
        @Override
        public boolean isTopBorder() {
            return false;
        }

        @Override
        public boolean isLeftBorder() {
            if (tabAdapter.getFocusedPosition() != selectedTabPosition) {
                if (resultListener != null) {
                    resultListener.onTabSwitched();
                }
            }
            tabAdapter.setScrolling();
            tabAdapter.notifyItemChanged(tabAdapter.getFocusedPosition());

            return resultListener != null ? resultListener.handleBorderKey() : false;
        }

        @Override
        public boolean isRightBorder() {
            return true;
        }

        @Override
        public boolean isBottomBorder() {
            if (tabAdapter.getFocusedPosition() != selectedTabPosition) {
                if (resultListener != null) {
                    resultListener.onTabSwitched();
                }
            }
            tabAdapter.setScrolling();
            tabAdapter.notifyItemChanged(tabAdapter.getFocusedPosition());
            return false;
        }
    };

    /**
     * Edge handling for the result grid: the top edge returns focus to the focused tab, the left
     * edge goes to the owner, the right edge returns false, and the bottom edge may warn that no
     * pages remain.
     */
    private BorderListener resultBorderListener = new BorderListener() {
        @Override
        public boolean isTopBorder() {
            // Set before the null checks, so it stays set when false is returned, and it swallows
            // the next tab callback whenever one comes.
            skipTabSelect = true;
            if (tabLayoutManager != null && tabAdapter != null && tabRecyclerView != null) {
                selectedTabPosition = tabAdapter.getFocusedPosition();
                tabLayoutManager.scrollToPositionAndFocus(tabAdapter.getFocusedPosition(), tabRecyclerView);
                return true;
            }
            return false;
        }

        @Override
        public boolean isLeftBorder() {
            return resultListener != null ? resultListener.handleBorderKey() : false;

        }

        @Override
        public boolean isRightBorder() {
            return false;
        }

        @Override
        public boolean isBottomBorder() {
            // When more pages exist nothing is shown. Otherwise the toast appears only when the
            // focus checker's startMoveDown returns true; the method returns true either way.
            if (!hasMore) {
                View focusedView = resultRecyclerView.findFocus();
                if (focusChecker.startMoveDown(new View[]{focusedView})) {
                    if (getContext() != null) {
                        MgtvToast.makeToast(getContext(), getContext().getString(
                                R.string.sdk_templateview_botttom_border_tips),
                                Toast.LENGTH_SHORT, R.drawable.sdk_templateview_toast_icon).show();
                    }
                }
            }
            return true;
        }
    };
}
