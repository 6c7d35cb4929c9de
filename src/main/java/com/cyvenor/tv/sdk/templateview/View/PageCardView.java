/*
 * Card with a title, a 10-column grid showing pages through a SeriesAdapter, and a
 * HistoryTabRecyclerView row of tabs built from the given names plus an optional recommended tab
 * at the end, where a tab's position is used as the page index. Selecting a tab, calling
 * setCurrentPage or the adapter's PageController.goToPage each update currentPage, the tab
 * adapter's focus index and the tab underline, and may ask the LoadMoreListener for more data.
 * Focus passes between the grid and the tabs through the PageController and the tab row's key
 * listener. pageFocusMap remembers which grid item was last focused on each page so that item can
 * be restored. setCurrentPage ignores every index until setPagerAdapter has supplied pageCount.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.View.adapter.SeriesAdapter;
import com.cyvenor.tv.sdk.templateview.View.adapter.TabAdapter;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.data.PageTabModel;
import com.cyvenor.tv.sdk.templateview.listener.ChildViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页卡片
 */
public class PageCardView extends ScaleLinearLayout implements ChildViewProvider {

    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    private static final String TAG = "PageCardView";

    private Context context;
    private ScaleTextView titleView;
    private ScaleRecyclerView pageRecyclerView; // 分页
    private HistoryTabRecyclerView tabRecyclerView; // tab页

    private TabAdapter tabAdapter;
    private SeriesAdapter pagerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private LoadMoreListener loadMoreListener;
    private int pageSize; // 一页内容的数量
    private int pageRequestSize; // 每次请求数据的个数
    /**
     * Read from the adapter once in setPagerAdapter and used to bound setCurrentPage.
     */
    private int pageCount = 0; // 总页数
    /**
     * Tab whose underline is currently shown; at -1 updateTabFocus finds no old underline to hide.
     */
    private int currentTabPos = -1;

    private int currentPage = -1;   // 记录当前页
    /**
     * Maps a page index to the grid item last focused on that page; a page with no entry reads as
     * 0.
     */
    private SparseIntArray pageFocusMap = new SparseIntArray();

    /**
     * Page index whose arrival fires the next load-more request; checkLoadMore moves it forward
     * after each request.
     */
    private int loadMorePage = -1;

    public PageCardView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.sdk_templateview_tab_view_pager, this);
        initViews();
    }

    public PageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.sdk_templateview_tab_view_pager, this);
        initViews();
    }

    public void setTitle(String title) {
        // An empty title keeps the default text set in initViews.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageRequestSize(int pageRequestSize) {
        this.pageRequestSize = pageRequestSize;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void bindTabs(List<String> tabs, ItemData itemData, int currentTab,
                         OnItemClick onItemClick) {
        // Stored first so updateTabFocus knows which underline to hide on the next page change.
        this.currentTabPos = currentTab;

        List<PageTabModel> tabModels = buildTabModels(tabs, itemData);
        // buildTabModels always returns a list, so the row is hidden exactly when there are no tab
        // names and no itemData.
        if (tabModels != null && tabModels.size() > 0) {
            tabRecyclerView.setVisibility(VISIBLE);
        } else {
            tabRecyclerView.setVisibility(GONE);
        }

        // The adapter is built once; later calls only push the selected index and rebind, so the
        // models and onItemClick given then do not reach it.
        if (tabAdapter == null) {
            tabAdapter = new TabAdapter(context, tabModels, currentTab);
            tabAdapter.setOnItemClickListener(onItemClick);
            tabAdapter.setTabSelectListener(tabClickListener);
            tabRecyclerView.setAdapter(tabAdapter);
        } else {
            tabAdapter.setSelectedIndex(currentTab);
            tabAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadMorePage(int loadMorePage) {
        this.loadMorePage = loadMorePage;
    }

    /**
     * 设置分页适配器
     *
     * @param adapter 分页适配器
     */
    public void setPagerAdapter(SeriesAdapter adapter) {
        if (adapter != null) {
            this.pagerAdapter = adapter;
            pageCount = pagerAdapter.getPageCount();
            pagerAdapter.setPageController(new SeriesAdapter.PageController() {
                @Override
                public boolean hasNextPage() {
                    // Next and previous availability comes from the tab adapter and is false
                    // before bindTabs has created it.
                    return tabAdapter != null ? tabAdapter.hasMoreTabs() : false;
                }

                @Override
                public boolean hasPrevPage() {
                    return tabAdapter != null ? tabAdapter.hasPreviousTab() : false;
                }

                @Override
                public void goToPage(final int position) {
                    currentPage = position;
                    checkLoadMore(position);
                    onPageScrolled(position);

                    if (pagerAdapter != null) {
                        pagerAdapter.setFocusEnabled(true);
                    }

                    if (tabAdapter != null) {
                        tabAdapter.setFocusIndex(position);
                    }

                    if (tabRecyclerView != null) {
                        tabRecyclerView.scrollToPosition(position);
                    }

                    // Deferred with post so updateTabFocus runs after the scrollToPosition request
                    // has had a chance to lay out the target tab.
                    tabRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTabFocus(position);
                        }
                    });
                }

                @Override
                public View getPageFirstView(int position) {
                    int focusIndex = pagerAdapter != null ?
                            pagerAdapter.getLastFocusedIndex() : 0;
                    // Records the grid item last focused under this page before focus moves up to
                    // the tabs, so onUpKey and the grid's focus listener can restore it.
                    pageFocusMap.put(position, focusIndex);

                    View view = null;
                    if (tabRecyclerView != null) {
                        // Clears any FOCUS_BLOCK_DESCENDANTS left by the tab row's down key so the
                        // returned tab can take focus; the result is null when that tab is not
                        // laid out.
                        tabRecyclerView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                        view = tabRecyclerView.getLayoutManager().findViewByPosition(position);
                    }
                    return view;
                }


            });
            pageRecyclerView.setAdapter(pagerAdapter);
        }
    }

    // 跳转到 pageIndex，并刷新页面
    public void setCurrentPage(int pageIndex) {
        // Out-of-range indexes are ignored entirely, which includes every index before
        // setPagerAdapter, since pageCount is still 0.
        if (pageIndex < 0 || pageIndex >= pageCount) {
            return;
        }

        currentPage = pageIndex;
        if (null != pagerAdapter) {
            pagerAdapter.setPageIndex(pageIndex);
        }
        // 判断是否加载更多
        checkLoadMore(pageIndex);
        onPageScrolled(pageIndex);

        updateTabFocus(pageIndex);
        if (tabAdapter != null) {
            tabAdapter.setFocusIndex(pageIndex);
        }

        if (tabRecyclerView != null) {
            tabRecyclerView.getLayoutManager().scrollToPosition(pageIndex);
        }
    }

    // 设置某个 item 聚焦
    public void setFocusItem(int focusItemIndex) {
        if (pagerAdapter != null) {
            Logger.d(TAG, " VideoSeriesAdapter setFocusItem focusItem = " + focusItemIndex);
            pagerAdapter.setFocusIndex(focusItemIndex);
        }
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    private HistoryTabRecyclerView.TabKeyListener mTabKeyListener =
            new HistoryTabRecyclerView.TabKeyListener() {

                @Override
                public void onUpKey() {
                    if (pageRecyclerView != null) {
                        // Unblocks the grid's items and makes the grid focusable so focus can move
                        // up into it.
                        pageRecyclerView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                        pageRecyclerView.setFocusable(true);
                    }
                    if (pagerAdapter != null) {
                        Logger.d(TAG, " VideoSeriesAdapter " +
                                "mTabKeyListener focusItem = " + pageFocusMap.get(currentPage));
                        // Pages never recorded through getPageFirstView read as 0, so focus then
                        // starts at the first item; notifyDataSetChanged rebinds the grid with the
                        // new focus index.
                        pagerAdapter.setFocusIndex(pageFocusMap.get(currentPage));
                        pagerAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDownKey() {
                    //不做处理
                }
            };

    private void initViews() {
        titleView = (ScaleTextView) this.findViewById(R.id.sdk_templeteview_title_text);
        titleView.setText(context.getResources().
                getString(R.string.sdk_templateview_page_card_default_title));
        pageRecyclerView = (ScaleRecyclerView) this.findViewById(R.id.sdk_templeteview_page_recyclerview);
        // Ten columns, scrolling vertically.
        layoutManager = new GridLayoutManager
                (context, 10, LinearLayoutManager.VERTICAL, false);
        pageRecyclerView.setLayoutManager(layoutManager);
        pageRecyclerView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus restores the item remembered for the current page, with the same
                // steps as the tab row's up key.
                if (hasFocus) {
                    if (pageRecyclerView != null) {
                        pageRecyclerView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                    }
                    if (pagerAdapter != null) {
                        Logger.d(TAG, " VideoSeriesAdapter initViews " +
                                "mFocusIndex = " + pageFocusMap.get(currentPage));
                        pagerAdapter.setFocusIndex(pageFocusMap.get(currentPage));
                        pagerAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        pageRecyclerView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        pageRecyclerView.setClipChildren(false);
        pageRecyclerView.setClipToPadding(false);
        tabRecyclerView = (HistoryTabRecyclerView) this.findViewById(R.id.sdk_templeteview_recyclerview);
        // HistoryTabRecyclerView rejects anything other than a LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(layoutManager);
        tabRecyclerView.setKeyListener(mTabKeyListener);
    }

    private TabAdapter.OnTabSelectListener tabClickListener = new TabAdapter.OnTabSelectListener() {
        @Override
        public void onTabSelected(int position) {
            // setCurrentPage returns early for a tab position outside pageCount, yet the underline
            // still moves on this next call.
            setCurrentPage(position);
            updateTabFocus(position);
        }
    };

    private List<PageTabModel> buildTabModels(List<String> tabs, ItemData itemData) {
        List<PageTabModel> list = new ArrayList<>();
        // tabs must not be null; each name becomes a NORMAL tab in the same order.
        for (String tab : tabs) {
            PageTabModel tabModel = new PageTabModel();
            tabModel.setTabName(tab);
            tabModel.setShowType(PageTabModel.ShowType.NORMAL);
            list.add(tabModel);
        }

        // The recommended tab always comes last and is named after itemData's title.
        if (itemData != null) {
            PageTabModel tabModel = new PageTabModel();
            tabModel.setItemData(itemData);
            tabModel.setTabName(itemData.getTitle());
            tabModel.setShowType(PageTabModel.ShowType.RECOMMEND);
            list.add(tabModel);
        }
        return list;
    }

    private void onPageScrolled(int position) {

    }

    /**
     * TAB项目透明度动画
     */
    private void animateTabAlpha(final View view, boolean show) {
        if (view != null) {
            if (show) {
                // Fades to fully opaque over 100 ms and sets VISIBLE once the fade ends.
                view.animate().alpha(1.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                view.animate().alpha(0.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Hiding sets INVISIBLE as soon as the 100 ms fade starts rather than
                        // after it ends.
                        view.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    private void checkLoadMore(int pos) {
        if (pos == loadMorePage && loadMoreListener != null) {
            // Integer division maps the page to the request block after the one holding it. With
            // pageSize 10, pageRequestSize 50 and loadMorePage 4, page 4 gives 40/50+1 = 1,
            // requests block 1, and moves the trigger to 1*50/10 = 5; page 5 then requests block 2
            // and moves it to 10. Both sizes must be nonzero.
            int nextPage = pos * pageSize / pageRequestSize + 1;
            loadMoreListener.onLoadMore(nextPage);
            loadMorePage = nextPage * pageRequestSize / pageSize;
        }
    }


    private void updateTabFocus(int position) {
        if (tabRecyclerView != null && tabRecyclerView.getLayoutManager() != null) {
            // Tabs that are not laid out are skipped for both the hide and the show, yet
            // currentTabPos always advances.
            View oldSelectedView = tabRecyclerView.getLayoutManager().findViewByPosition(currentTabPos);
            if (oldSelectedView != null) {
                RecyclerView.ViewHolder holder = tabRecyclerView.getChildViewHolder(oldSelectedView);
                if (holder instanceof TabAdapter.TabViewHolder) {
                    View underline = ((TabAdapter.TabViewHolder) holder).getUnderline();
                    animateTabAlpha(underline, false);
                }
            }
            View selectedView = tabRecyclerView.getLayoutManager().findViewByPosition(position);
            if (selectedView != null) {
                RecyclerView.ViewHolder holder = tabRecyclerView.getChildViewHolder(selectedView);
                if (holder instanceof TabAdapter.TabViewHolder) {
                    View underline = ((TabAdapter.TabViewHolder) holder).getUnderline();
                    animateTabAlpha(underline, true);
                }
            }
        }
        currentTabPos = position;
    }

    @Override
    public View getChildView(View view, int index) {
        View childView = null;
        if (tabRecyclerView != null) {
            // Returns the tab row while it is visible and otherwise the page grid; both arguments
            // are ignored, and null comes back only when there is no tab row.
            if (tabRecyclerView.getVisibility() == View.VISIBLE) {
                childView = tabRecyclerView;
            } else if (pageRecyclerView != null) {
                childView = pageRecyclerView;
            }

        }

        return childView;
    }

}
