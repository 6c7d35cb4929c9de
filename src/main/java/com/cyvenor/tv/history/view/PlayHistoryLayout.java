/*
 * A two-tab TV screen that shows play history in a four-column focusable grid, with paging and a
 * delete mode. Each tab keeps its own list, has-next flag and last record time, and one adapter is
 * pointed at whichever list is current: currentTab 0 shows firstTabList, and currentTab 1 shows
 * secondTabList. Pages are requested from PlayHistoryManager and come back through
 * applyHistoryData for a first page or appendHistoryData for more; there, tabIndex 1 fills
 * firstTabList and 0 fills secondTabList. D-pad keys and grid border callbacks move focus between
 * the tabs, the grid and the delete button. An adapter observer, once registered, switches between
 * the grid and the empty text.
 */
package com.cyvenor.tv.history.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.history.R;
import com.cyvenor.tv.history.adapter.PlayHistoryAdapter;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryDataModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.ShakeAnimator;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryLayout extends ScaleRelativeLayout {

    /**
     * Static, so every instance shares these two labels, and each inflate overwrites them from
     * resources.
     */
    private static String deleteText;
    private static String confirmDeleteText;

    private Button deleteButton;
    private TextView firstTab;
    private TextView secondTab;
    private TvRecyclerView gridView;
    private PlayHistoryAdapter adapter;
    private MgtvLoadingView loadingView;
    private View emptyView;
    private boolean deleteStatus;
    private boolean observerRegistered = false;
    /**
     * Refers to currentTab 1: false means entering that tab must first fetch a page. It is reset
     * to false when applyHistoryData rejects data for a tab mismatch.
     */
    private boolean firstTabLoaded = false;
    private int currentTab = 0;
    /**
     * A value of 1 means the server has more pages. Any other value, including the initial 0,
     * makes isAtEnd true for that tab.
     */
    private int firstTabHasNext;
    private int secondTabHasNext;
    private int firstTabLastRecordTime;
    private int secondTabLastRecordTime;
    /**
     * Set when onReachEnd starts a request, so further scroll-end callbacks do not fire duplicate
     * fetches. It is cleared when either apply or append runs.
     */
    private boolean loadingMore = false;
    private List<PlayHistoryModel> firstTabList = new ArrayList<>();
    private List<PlayHistoryModel> secondTabList = new ArrayList<>();
    private ShakeAnimator shakeAnimator = new ShakeAnimator();

    public PlayHistoryLayout(Context context) {
        super(context);
    }

    public PlayHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayHistoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setFocusable(true);
        // FOCUS_AFTER_DESCENDANTS lets the buttons, tabs and grid take focus before this layout
        // itself.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        deleteButton = (Button) findViewById(R.id.ott_history_delete_btn);
        firstTab = (TextView) findViewById(R.id.search_tab_1);
        secondTab = (TextView) findViewById(R.id.search_tab_2);
        gridView = (TvRecyclerView) findViewById(R.id.ott_history_grid_view);
        emptyView = findViewById(R.id.ott_history_page_empty_txt);
        initTexts();
        initDeleteButton();
        initTabs();
        initGrid();
        // focusCurrentTab runs after initTabs has attached the listeners. With currentTab 0,
        // secondTab takes focus, its listener finds no tab change and only marks it selected.
        focusCurrentTab();
        loadingView = new MgtvLoadingView(getContext());
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Added last, so the loading view covers the whole layout above the other children.
        addView(loadingView);
    }

    public void setHistoryData(PlayHistoryDataModel historyData) {
        // Passes the tabIndex opposite to currentTab, which is the only pairing applyHistoryData
        // accepts. For example, currentTab 0 sends tabIndex 1, which fills firstTabList.
        applyHistoryData(historyData, currentTab == 0 ? 1 : 0);
    }

    public void applyHistoryData(PlayHistoryDataModel historyData, int tabIndex) {
        // Data whose tabIndex equals currentTab is rejected, because tabIndex 1 feeds the list
        // shown at currentTab 0 and the reverse. Clearing firstTabLoaded makes the next entry into
        // tab 1 fetch again.
        if (currentTab == 0 && tabIndex == 0 || currentTab == 1 && tabIndex == 1) {
            Logger.error("PlayHistoryLayout", "tab not match,invalid data !");
            firstTabLoaded = false;
            return;
        }
        loadingMore = false;
        if (historyData == null || historyData.getPlayList() == null) {
            // An empty result still refreshes the adapter, so an attached observer can show the
            // empty text.
            if (adapter != null)
                adapter.notifyDataSetChanged();
            Logger.error("PlayHistoryLayout", "PlayHistoryLayout setHistoryData() is null");
            return;
        }
        List<PlayHistoryModel> playList = historyData.getPlayList();
        // Replaces the stored page and paging cursor for that tab, even when the other tab is on
        // screen; only the list for currentTab is then pushed to the adapter.
        if (tabIndex == 1) {
            firstTabList.clear();
            firstTabList.addAll(playList);
            firstTabHasNext = historyData.getHasNext();
            firstTabLastRecordTime = historyData.getLastRecondTime();
        } else {
            secondTabList.clear();
            secondTabList.addAll(playList);
            secondTabHasNext = historyData.getHasNext();
            secondTabLastRecordTime = historyData.getLastRecondTime();
        }
        if (adapter != null) {
            if (currentTab == 1) {
                adapter.setData(secondTabList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(firstTabList);
                adapter.notifyDataSetChanged();
            }
        }
        if (gridView != null)
            gridView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike applyHistoryData, tabIndex is not checked against currentTab, and the adapter is used
     * without a null check, so this expects onFinishInflate to have run.
     */
    public void appendHistoryData(PlayHistoryDataModel historyData, int tabIndex) {
        loadingMore = false;
        if (historyData == null || historyData.getPlayList() == null) {
            Logger.error("PlayHistoryLayout loadHistoryMoreData() is null");
            return;
        }
        List<PlayHistoryModel> playList = historyData.getPlayList();
        if (tabIndex == 1) {
            firstTabList.addAll(playList);
            firstTabHasNext = historyData.getHasNext();
            firstTabLastRecordTime = historyData.getLastRecondTime();
        } else {
            secondTabList.addAll(playList);
            secondTabHasNext = historyData.getHasNext();
            secondTabLastRecordTime = historyData.getLastRecondTime();
        }
        if (currentTab == 1) {
            adapter.setData(secondTabList);
            adapter.refresh();
        } else {
            adapter.setData(firstTabList);
            adapter.refresh();
        }
    }

    public MgtvLoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * 注册监听
     */
    public void registerObserver() {
        // Registering the same observer twice makes the adapter's observable throw, so the flag
        // keeps this idempotent. Until this is called, updateEmptyState never runs.
        if (adapter != null && dataObserver != null && !observerRegistered) {
            adapter.registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
        }
    }

    /**
     * 取消注册
     */
    public void unregisterObserver() {
        if (adapter != null && dataObserver != null && observerRegistered) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            observerRegistered = false;
        }
    }


    public boolean getDeleteStatus() {
        return deleteStatus;
    }

    /**
     * Sets the mode outright, where onDeleteClick toggles it; both keep the button label and the
     * adapter's delete mode in step.
     */
    public void setDeleteStatus(boolean status) {
        deleteStatus = status;
        if (!deleteStatus)
            deleteButton.setText(deleteText);
        else {
            deleteButton.setText(confirmDeleteText);
        }
        if (adapter != null)
            adapter.setDeleteMode(deleteStatus);
    }

    private void initTexts() {
        deleteText = getResources().getString(R.string.ott_history_delete_btn_text);
        confirmDeleteText = getResources().getString(R.string.ott_history_confirm_delete_btn);
    }

    private void initDeleteButton() {
        deleteButton.setFocusable(true);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
        deleteButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Key-up events pass through. Only key-down of DOWN or LEFT is consumed, sending
                // focus back to the current tab.
                if (action == KeyEvent.ACTION_UP)
                    return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    focusCurrentTab();
                    return true;
                }
                return false;
            }
        });
        // The button starts hidden and is shown only by updateEmptyState once the adapter has
        // items.
        deleteButton.setVisibility(View.GONE);
        // The corner radius is half the scaled button height, which rounds the ends fully.
        ViewHelper.setBackgroundCompat(deleteButton, ViewHelper.createDefaultStateDrawable(getContext(), ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.ott_history_delete_btn_height) / 2));
    }

    private void onDeleteClick() {
        if (deleteStatus)
            deleteButton.setText(deleteText);
        else {
            deleteButton.setText(confirmDeleteText);
        }
        deleteStatus = !deleteStatus;
        if (adapter != null)
            adapter.setDeleteMode(deleteStatus);
    }

    private void initTabs() {
        // The index mapping is crossed: firstTab switches to currentTab 1, which shows
        // secondTabList, and secondTab switches to currentTab 0, which shows firstTabList.
        firstTab.setOnFocusChangeListener(new TabFocusListener(1));
        firstTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
                firstTab.setSelected(true);
                secondTab.setSelected(false);
            }
        });
        secondTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
                firstTab.setSelected(false);
                secondTab.setSelected(true);
            }
        });
        secondTab.setOnFocusChangeListener(new TabFocusListener(0));
        ViewHelper.setBackgroundCompat(firstTab, createTabBackground());
        ViewHelper.setBackgroundCompat(secondTab, createTabBackground());
    }

    private StateListDrawable createTabBackground() {
        int radius = ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.ott_history_delete_btn_height) / 2;
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, ViewHelper.createGradientRoundRectDrawable(getContext(), radius));
        // A StateListDrawable uses the first entry that matches, and the empty state set matches
        // everything. It must therefore stay last, or the focused background would never be
        // picked. Unfocused tabs get no background.
        stateListDrawable.addState(new int[]{}, null);
        return stateListDrawable;
    }

    private class TabFocusListener implements OnFocusChangeListener {
        private int tabIndex = 0;

        TabFocusListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Views that are not ScaleTextView get no switch, selection or scale change at all.
            if (v instanceof ScaleTextView) {
                ScaleTextView tab = (ScaleTextView) v;
                Logger.info("PlayHistoryLayout", "tab onFocusChange --> " + tab.getText());
                if (hasFocus) {
                    // Focus moving onto the already-current tab does not reload or reset its data.
                    if (currentTab != tabIndex)
                        switchTab(tabIndex);
                    if (tab == firstTab) {
                        firstTab.setSelected(true);
                        secondTab.setSelected(false);
                    } else {
                        firstTab.setSelected(false);
                        secondTab.setSelected(true);
                    }
                    ViewAnimUtil.scaleFocus(tab, true, 0);
                } else {
                    ViewAnimUtil.scaleFocus(tab, false, 0);
                }
            }
        }
    }

    private void switchTab(int tabIndex) {
        if (gridView != null) {
            // Changing adapter data while the RecyclerView is scrolling or computing layout is
            // avoided, so the switch is dropped entirely and currentTab stays as it was.
            if (gridView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || gridView.isComputingLayout()) {
                return;
            }
            gridView.resetLastFocusPosition();
            // The grid is made fully transparent and faded back in over 350 ms, so the content
            // swap is not seen as a jump.
            gridView.setAlpha(0f);
            gridView.animate().setDuration(350).alpha(1f).start();
        }
        if (tabIndex == 1) {
            currentTab = 1;
            // On the first entry the adapter is left unchanged, and the fetched page arrives later
            // through applyHistoryData. After that, entering this tab shows the stored
            // secondTabList at once.
            if (!firstTabLoaded) {
                requestFirstPage();
                firstTabLoaded = true;
            } else {
                if (adapter != null) {
                    adapter.setData(secondTabList);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            currentTab = 0;
            if (adapter != null) {
                adapter.setData(firstTabList);
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void focusCurrentTab() {
        // Because of the crossed mapping, currentTab 1 focuses firstTab and currentTab 0 focuses
        // secondTab.
        if (currentTab == 1)
            firstTab.requestFocus();
        else
            secondTab.requestFocus();

    }

    private void requestFirstPage() {
        if (loadingView != null)
            loadingView.show();
        // Grid and empty text stay hidden until applyHistoryData makes the grid visible again.
        if (gridView != null)
            gridView.setVisibility(View.GONE);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        PlayHistoryManager.getInstance().fetchHistory(0, false, 0);
    }

    private void initGrid() {
        TvGridLayoutManager layoutManager = new TvGridLayoutManager(getContext(), 4);
        layoutManager.setAlignEnabled(true);
        layoutManager.setSmoothScrollEnabled(false);
        gridView.setLayoutManager(layoutManager);
        final int itemMarginHorizontal = ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.ott_history_item_margin_horizontal);
        final int itemMarginVertical = ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.ott_history_item_margin_vertical);
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {

                // The column comes from the adapter position, which matches the four spans set on
                // the layout manager above.
                final int column = parent.getChildAdapterPosition(view) % 4; // item column

                // The horizontal gap is split so that each pair of neighbours adds up to one full
                // margin and the outer edges get none. With a margin of 40: column 0 gets left 0
                // and right 30, column 1 gets 10 and 20, column 2 gets 20 and 10, and column 3
                // gets 30 and 0.
                outRect.left = ((itemMarginHorizontal * column) / 4);
                outRect.right = itemMarginHorizontal - ((itemMarginHorizontal * (column + 1)) / 4);

                outRect.bottom = itemMarginVertical;
            }

        });
        adapter = new PlayHistoryAdapter(getContext());
        adapter.setItemClickListener(new PlayHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PlayHistoryModel model, int positon) {
                // In delete mode the clicked model is removed from both lists, so the next setData
                // on either tab no longer includes it. Outside delete mode nothing happens here.
                if (deleteStatus) {
                    secondTabList.remove(model);
                    firstTabList.remove(model);
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setFocusable(true);
        gridView.setRecordFocusable(true);
        gridView.setLoadOffset(12);
        gridView.setLoadMoreListener(new TvRecyclerView.LoadMoreListener() {
            @Override
            public void onReachEnd() {
                if (!loadingMore) {
                    // Only the current tab's cursor is used. Tab 0 pages through fetchHistory, tab
                    // 1 through refreshHistory, and each runs only while its has-next flag is 1.
                    if (currentTab == 0 && firstTabHasNext == 1) {
                        PlayHistoryManager.getInstance().fetchHistory(firstTabLastRecordTime, true, 1);
                        loadingMore = true;
                    } else if (currentTab == 1 && secondTabHasNext == 1) {
                        PlayHistoryManager.getInstance().refreshHistory(secondTabLastRecordTime, true);
                        loadingMore = true;
                    }
                }
            }

            @Override
            public void onReachStart() {

            }
        });
        gridView.setBorderListener(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isTopBorder() {
                // Moving up past the first row returns focus to the current tab.
                focusCurrentTab();
                return true;
            }

            @Override
            public boolean isRightBorder() {
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                // Past the last row, the focused item is shaken only when no more pages exist, and
                // the bottom-border toast appears only when startMoveDown reports true.
                if (isAtEnd()) {
                    View[] focusItemView = new View[1];
                    focusItemView[0] = gridView.findFocus();
                    if (shakeAnimator.startMoveDown(focusItemView) && getContext() != null) {
                        MgtvToast.makeToast(getContext(), getContext().getString(R.string.sdk_templateview_botttom_border_tips),
                                0, R.drawable.sdk_templateview_toast_icon).show();
                    }

                }
                return true;
            }

        });
    }

    private boolean isAtEnd() {
        // A tab counts as finished whenever its has-next flag is anything but 1, including before
        // its first page has loaded.
        return (currentTab == 0 && firstTabHasNext != 1) || (currentTab == 1 && secondTabHasNext != 1);
    }

    /**
     * Only whole-set and range-changed notifications are handled here. Item inserts and removals
     * that the adapter reports in other ways do not update the empty state.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            updateEmptyState();
        }

    };

    private void updateEmptyState() {
        if (emptyView != null) {
            // An empty adapter hides both grid and delete button, and any item shows them again. A
            // null emptyView skips all three changes.
            if (adapter != null && adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
