/*
 * Shows a vertical, focus-driven list in one of two layouts: history plus recommendations, or a
 * suggestion block led by a search-all row. Raw string lists are wrapped into typed beans (0
 * suggestion, 1 history, 2 recommendation, 3 search-all). They are assembled with title rows into
 * displayList and handed to the adapter, which resets scroll and selection. Focus and click
 * callbacks from the adapter record the selected index and schedule a delayed report to the host
 * listener, which also decides the right-hand border and receives back presses. History is loaded
 * at inflation and written back only when saveHistory is called.
 */
package com.cyvenor.tv.search.view.suggest;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.data.SuggestItemBean;
import com.cyvenor.tv.search.helper.SearchHistory;
import com.cyvenor.tv.search.view.suggest.adapter.SuggestAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestPanel extends ScaleRelativeLayout implements SuggestAdapter.OnSuggestClickListener {

    /**
     * fillBeans rebuilds each source list wholesale. displayList is the single list the adapter is
     * given, so it is cleared and refilled on every layout switch.
     */
    private List<SuggestItemBean> historyList = new ArrayList<>();
    private List<SuggestItemBean> recommendList = new ArrayList<>();
    private List<SuggestItemBean> suggestList = new ArrayList<>();
    private List<SuggestItemBean> displayList = new ArrayList<>();
    private SuggestAdapter adapter;
    private TvRecyclerView recommendView;
    private TvLinearLayoutManager layoutManager;
    private SuggestItemBean historyTitleItem;
    private SuggestItemBean suggestTitleItem;
    private SuggestItemBean recommendTitleItem;
    /**
     * Index 1 is the first row under a title: the first history entry, or in suggestion mode the
     * search-all row, since index 0 is always a title.
     */
    private int selectedPosition = 1;
    /**
     * When false, the next focus event is swallowed and flips it back to true, so exactly one
     * report is skipped.
     */
    private boolean skipReport = true;
    private String reportKeyword;
    private OnSearchResultListener listener;
    private String searchKey;
    /**
     * Both offsets are read from dimension resources and scaled for the screen height in
     * onFinishInflate.
     */
    private int scrollOffset;
    private int firstItemOffset;

    public SearchSuggestPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The offsets must be set before the decoration first lays out items. The title beans
        // built in loadHistory must exist before any refresh adds them to displayList.
        scrollOffset = ScaleManager.getInstance().scaleHeight(getResources()
                .getDimensionPixelSize(R.dimen.search_suggest_scroll_offset));
        firstItemOffset = ScaleManager.getInstance().scaleHeight(getResources()
                .getDimensionPixelSize(R.dimen.search_suggest_first_item_decoration));
        initRecyclerView();
        // Only fills historyList; nothing is displayed until refreshDisplayList or a data setter
        // runs.
        loadHistory();
    }

    public void setOnSearchResultListener(OnSearchResultListener l) {
        this.listener = l;
    }

    /**
     * A new key resets selection to the row under the title and re-enables reporting. The key
     * appears in the search-all row on the next suggestion refresh.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        this.skipReport = true;
        this.selectedPosition = 1;
    }

    private void initRecyclerView() {
        recommendView = (TvRecyclerView) findViewById(R.id.search_recommend_view);
        layoutManager = new TvLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAlignEnabled(true);
        recommendView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the row at adapter position 0 gets extra top space, pushing the first title
                // down from the panel edge.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = firstItemOffset;
                }
            }
        });
        recommendView.setLayoutManager(layoutManager);
        adapter = new SuggestAdapter(getContext());
        adapter.setListener(this);
        recommendView.setAdapter(adapter);
        recommendView.setBorderListener(borderListener);
    }

    private void loadHistory() {
        initTitleItems();
        List<String> history = SearchHistory.loadHistory();
        fillBeans(history, historyList, 1);
    }

    private void initTitleItems() {
        historyTitleItem = new SuggestItemBean(getResources().getString(R.string.search_suggestion_history_title));
        historyTitleItem.setTitle(true);
        String clearString = getResources().getString(R.string.search_suggestion_clear_history);
        historyTitleItem.setButtonText(clearString);
        suggestTitleItem = new SuggestItemBean(getResources().getString(R.string.search_suggestion_title));
        suggestTitleItem.setTitle(true);
        recommendTitleItem = new SuggestItemBean(getResources().getString(R.string.search_suggestion_recommend_title));
        recommendTitleItem.setTitle(true);
    }

    /**
     * With null or empty data the previous recommendList is kept and only the display is rebuilt.
     */
    public void setRecommendData(List<String> data) {
        if (data != null && data.size() > 0) {
            fillBeans(data, recommendList, 2);
            refreshDisplayList();
        } else {
            refreshDisplayList();
        }
    }

    /**
     * Null or empty data leaves a display holding just the suggestion title and the search-all
     * row.
     */
    public void setSuggestData(List<String> data) {
        if (data == null || data.size() <= 0) {
            suggestList.clear();
        }
        fillBeans(data, suggestList, 0);
        refreshSuggestDisplay();
    }

    /**
     * Sections with no entries are left out entirely, title included. With no history and no
     * recommendations the adapter gets an empty list.
     */
    public void refreshDisplayList() {
        displayList.clear();
        if (historyList.size() > 0) {
            displayList.add(historyTitleItem);
            displayList.addAll(historyList);
        }
        if (recommendList.size() > 0) {
            displayList.add(recommendTitleItem);
            displayList.addAll(recommendList);
        }
        resetAndNotify();
    }

    /**
     * Returns false when called before inflation has created the view and layout manager.
     * Otherwise it scrolls to and focuses the last recorded position.
     */
    public boolean restoreSelection(boolean skipReport) {
        this.skipReport = skipReport;
        if (layoutManager != null && recommendView != null) {
            layoutManager.scrollToPositionAndFocus(selectedPosition, recommendView);
            return true;
        }
        return false;
    }

    /**
     * The resulting order is title at 0, search-all at 1, then suggestions from 2, which is why
     * selectedPosition defaults to 1.
     */
    private void refreshSuggestDisplay() {
        displayList.clear();
        displayList.add(suggestTitleItem);
        addSearchAllItem();
        if (suggestList.size() > 0) {
            displayList.addAll(suggestList);
        }
        resetAndNotify();
    }

    private void addSearchAllItem() {
        // Fixed label used when no search key is set.
        String searchAll = "全部结果..";
        if (!StringUtils.isEmpty(searchKey)) {
            String displayKey = searchKey;
            // Keys longer than ten characters are cut: a 14-character key shows its first 10
            // characters followed by "..".
            if (searchKey.length() > 10) {
                displayKey = searchKey.substring(0, 10) + "..";
            }
            searchAll = SearchUtils.suggestResultPrefix + displayKey + SearchUtils.suggestResultSuffix;
        }
        SuggestItemBean item = new SuggestItemBean(searchAll);
        item.setItemType(3);
        if (displayList != null) {
            displayList.add(item);
        }
    }

    /**
     * The target list is always cleared first, so null input empties it; blank strings are
     * skipped.
     */
    private void fillBeans(List<String> data, List<SuggestItemBean> result, int itemType) {
        if (result != null) {
            result.clear();
        }
        if (data != null && data.size() > 0) {
            for (String infoStr : data) {
                if (!StringUtils.isEmpty(infoStr) && result != null) {
                    SuggestItemBean item = new SuggestItemBean(infoStr);
                    item.setItemType(itemType);
                    result.add(item);
                }
            }
        }
    }

    /**
     * Every rebuild returns the list to the top and the selection to index 1, discarding any
     * earlier focus position.
     */
    private void resetAndNotify() {
        selectedPosition = 1;
        if (recommendView != null) {
            recommendView.scrollToPosition(0);
        }
        if (adapter != null) {
            adapter.setItems(displayList);
        }
    }

    /**
     * The entry goes to the front after any equal entries are removed, and the list is capped at
     * five. The display is not rebuilt here, and nothing is persisted until saveHistory.
     */
    public void addHistory(String searchKey) {
        if (!StringUtils.isEmpty(searchKey)) {
            SuggestItemBean item = new SuggestItemBean(searchKey);
            item.setItemType(1);
            removeDuplicate(historyList, item);
            historyList.add(0, item);
            if (historyList.size() > 5) {
                // retainAll against the first five entries drops the sixth and later ones, so
                // adding to a full list of five evicts the oldest.
                historyList.retainAll(historyList.subList(0, 5));
            }
        }
    }

    private void removeDuplicate(List<SuggestItemBean> data, SuggestItemBean currentItem) {
        if (data == null || currentItem == null) {
            return;
        }
        if (!StringUtils.isEmpty(currentItem.getName())) {
            // Iterates backwards so removing an entry does not shift the indices still to be
            // visited.
            for (int i = data.size() - 1; i >= 0; i--) {
                SuggestItemBean oldItem = data.get(i);
                if (currentItem.equals(oldItem)) {
                    data.remove(oldItem);
                }
            }
        }
    }

    /**
     * Writes the names of at most five non-empty entries, newest first, as the stored history.
     */
    public void saveHistory() {
        if (historyList != null) {
            if (historyList.size() > 5) {
                historyList.retainAll(historyList.subList(0, 5));
            }
            List<String> data = new ArrayList<>();
            for (SuggestItemBean currentItem : historyList) {
                if (currentItem != null && !StringUtils.isNullOrEmpty(currentItem.getName())) {
                    data.add(currentItem.getName());
                }
            }
            SearchHistory.saveHistory(data);
        }
    }

    @Override
    public void onItemFocused(int position, SuggestItemBean currentItem) {
        // The position is recorded even when reporting is skipped, so restoreSelection and the
        // pending report use the latest focus.
        this.selectedPosition = position;
        if (currentItem != null) {
            if (!skipReport) {
                skipReport = true;
            } else {
                String searchText = currentItem.getName();
                // The search-all row reports the typed key rather than its display label.
                if (currentItem.getItemType() == 3 && searchKey != null) {
                    searchText = searchKey;
                }
                this.reportKeyword = searchText;
                if (!StringUtils.isNullOrEmpty(searchText)) {
                    // Report only after focus has rested on the item for a moment
                    HandlerUtils.getHandler().removeCallbacks(reportRunnable);
                    HandlerUtils.getHandler().postDelayed(reportRunnable, 300);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, SuggestItemBean currentItem) {
        // Only a title button whose text matches the clear-history label clears anything, and the
        // clear stays in memory until saveHistory runs. Other clicks are handled as a focus on
        // that row.
        if (view.getId() == SuggestAdapter.titleButtonId && SearchUtils.clearHistoryLabel.equals(((ScaleTextView) view).getText().toString())) {
            historyList.clear();
            refreshDisplayList();
        } else {
            onItemFocused(position, currentItem);
        }
    }

    /**
     * The right edge is a border only when the host listener says it can handle it. Top and bottom
     * are always borders, and the left never is.
     */
    private BorderListener borderListener = new BorderListener() {
        @Override
        public boolean isRightBorder() {
            if (listener != null) {
                return listener.canHandleBorder();
            }
            return false;
        }

        @Override
        public boolean isTopBorder() {
            return true;
        }

        @Override
        public boolean isLeftBorder() {
            return false;
        }

        @Override
        public boolean isBottomBorder() {
            return true;
        }
    };

    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the position when it runs, not when posted, so moving focus within the 300 ms
            // window reports the newest row. suggestList.indexOf gives -1 for rows that are not
            // suggestions.
            if (selectedPosition < displayList.size() && selectedPosition >= 0) {
                SuggestItemBean item = displayList.get(selectedPosition);
                if (listener != null) {
                    listener.reportSuggestion(reportKeyword, item.getItemType(), suggestList.indexOf(item), suggestList.size());
                }
            }
        }
    };

    public List<SuggestItemBean> getSuggestList() {
        return suggestList;
    }

    public interface OnSearchResultListener {
        boolean canHandleBorder();

        void onBackPressed();

        void reportSuggestion(String keyword, int itemType, int position, int size);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        final int action = event.getAction();
        // Back and Escape are consumed only when a listener is set, on both down and up. The down
        // triggers onBackPressed, and swallowing the up keeps it from other handlers. Without a
        // listener the keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (listener != null) {
                if (action == KeyEvent.ACTION_DOWN) {
                    listener.onBackPressed();
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
