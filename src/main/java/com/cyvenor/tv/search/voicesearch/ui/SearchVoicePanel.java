/*
 * Drives a TV search screen: an on-screen keyboard edits a query, a row of tabs picks a category,
 * and a grid shows either search results or a short history kept on the device. Query edits, tab
 * choices and page requests go out through ResultListener, and the host answers with
 * showSearchResult, showRetryView, onLoadFailed or onResultsReady. Three BorderListeners move
 * focus between keyboard, tabs and grid, and they collapse or expand the keyboard area through one
 * ToggleAnimator. The loading flag makes those listeners swallow moves while a request is pending.
 * Views are looked up in onFinishInflate, so the public methods expect the layout to be inflated
 * first.
 */
package com.cyvenor.tv.search.voicesearch.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;
import com.cyvenor.tv.sdk.search.bean.result.ResultDataModel;
import com.cyvenor.tv.sdk.search.bean.result.TabItemBean;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.view.input.CursorView;
import com.cyvenor.tv.search.voicesearch.data.VoiceSearchState;
import com.cyvenor.tv.search.voicesearch.util.ToggleAnimator;
import com.cyvenor.tv.search.voicesearch.util.VoiceHistoryStore;
import com.cyvenor.tv.search.voicesearch.view.FullStatusController;
import com.cyvenor.tv.search.voicesearch.view.SearchHalfStatusView;
import com.cyvenor.tv.search.voicesearch.view.SearchVoiceRecyclerView;
import com.cyvenor.tv.search.voicesearch.view.VerticalCenteredImageSpan;
import com.cyvenor.tv.search.voicesearch.view.VoiceKeyBoardRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音搜索公用View
 */
public class SearchVoicePanel extends ScaleRelativeLayout implements TvRecyclerView.LoadMoreListener, KeyboardAdapter.KeyboardListener {

    private SearchVoiceRecyclerView resultRecycler;
    private VoiceKeyBoardRecyclerView keyboardRecycler;
    private SearchVoiceRecyclerView tabRecycler;

    private TextView topKey;
    private TextView topTips;
    private TextView inputTextView;
    private TextView editHint;
    private CursorView cursorView;
    private View editLine;
    private FullStatusController statusListView;

    private TvGridLayoutManager keyboardLayoutManager;
    private TvGridLayoutManager resultLayoutManager;
    private TvLinearLayoutManager tabLayoutManager;
    private KeyboardAdapter keyboardAdapter;
    private ResultAdapter resultAdapter;
    private TabAdapter tabAdapter;

    /**
     * Mirrors the adapter's result list, including blank placeholder items of type -2 or -3 that
     * pad a section to whole rows. The span lookup and appendResults read it, and showResults
     * replaces it with a new list each time.
     */
    private List<ResultBean> resultBeans = new CopyOnWriteArrayList<>();
    /**
     * Most recent first, at most six entries. It is filled from VoiceHistoryStore, changed by
     * addToHistory on clicks, and written back only by saveHistory.
     */
    private List<ResultBean> historyBeans = new ArrayList<>();
    private TabItemBean historyTab = new TabItemBean();
    private List<TabItemBean> tabItems = new ArrayList<>();
    private ResultListener resultListener;
    private Activity activity;
    /**
     * State of the last page shown. appendResults compares its keyword with each incoming page,
     * and onReachEnd uses its enabled flag and page index to ask for more.
     */
    private VoiceSearchState searchRequest;
    /**
     * Index into tabItems of the selected tab. selectTab ignores a request for the same index, and
     * an empty-keyword result resets it to 0.
     */
    private int currentTabIndex;

    private SpannableString topTipsText;
    private String lastPageText;
    private String historyTitle;
    private String inputText;
    /**
     * A new random id is made when typing starts from an empty field, and it is cleared when the
     * query becomes empty.
     */
    private String requestId;

    private int tabWidth;
    private int editLineWidth;
    private int tabTranslateY;
    private int itemTranslateY;
    private int loadingTranslateY;
    private int itemSpace;

    /**
     * Starts true, matching the animator at fraction 0, where the keyboard is fully visible and
     * nothing is shifted.
     */
    private boolean keyboardShown = true;
    /**
     * While true, the tab and keyboard border listeners swallow focus moves. selectTab and
     * setInputText set it; it is cleared when results arrive or the load fails.
     */
    private boolean loading = false;
    /**
     * Set by the first on-screen key click. No method here resets it, and until it is set the
     * input line stays blank even when setInputText receives text.
     */
    private boolean inputEdited;

    private SearchHalfStatusView statusView;
    private MgtvLoadingView loadingView;
    private SearchStatusTips statusTips;

    public SearchVoicePanel(Context context) {
        super(context);
    }

    public SearchVoicePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchVoicePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every dimension is scaled by ScaleManager to the current screen. The tab width is needed
     * later by initTabView, so this runs first in onFinishInflate.
     */
    private void initResources() {
        Resources resources = getResources();
        ScaleManager scaleManager = ScaleManager.getInstance();
        tabWidth = scaleManager.scaleWidth(resources.getDimensionPixelSize(R.dimen.search_voice_tab_width));
        editLineWidth = scaleManager.scaleWidth(resources.getDimensionPixelSize(R.dimen.search_voice_edit_line_width));
        tabTranslateY = scaleManager.scaleHeight(resources.getDimensionPixelSize(R.dimen.search_voice_tab_translate_y));
        itemTranslateY = scaleManager.scaleHeight(resources.getDimensionPixelSize(R.dimen.search_voice_item_translate_y));
        loadingTranslateY = scaleManager.scaleHeight(resources.getDimensionPixelSize(R.dimen.search_voice_loading_view_translation_y));
        itemSpace = scaleManager.scaleHeight(resources.getDimensionPixelSize(R.dimen.search_voice_item_space));

        int tipImageWidth = scaleManager.scaleWidth(resources.getDimensionPixelSize(R.dimen.search_voice_tip_image_span_width));
        int tipImageHeight = scaleManager.scaleHeight(resources.getDimensionPixelSize(R.dimen.search_voice_tip_image_span_height));

        lastPageText = resources.getString(R.string.search_last_page);
        historyTitle = resources.getString(R.string.search_suggestion_history_title);

        String topTipsText = resources.getString(R.string.search_voice_top_tips);

        this.topTipsText = new SpannableString(topTipsText);

        Drawable backKeyDrawable = getResources().getDrawable(R.drawable.search_back_key_tips);
        backKeyDrawable.setBounds(0, 0, tipImageWidth, tipImageHeight);
        // The back-key image replaces the character at index 8 of the tips text. If the text is
        // nine characters or shorter, no image is added.
        if (this.topTipsText.length() > 8) {
            VerticalCenteredImageSpan tipSpan = new VerticalCenteredImageSpan(backKeyDrawable);
            this.topTipsText.setSpan(tipSpan, 8, 9, 1);
        }
        // History is loaded here, so showHistory can run as soon as the panel is inflated.
        historyBeans = VoiceHistoryStore.loadList();
        historyTab.setName(historyTitle);
        historyTab.setValue("history");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: initResources computes tabWidth and topTipsText, which initTabView and
        // bindTopViews read.
        initResources();
        initKeyboardView();
        initTabView();
        initResultView();
        statusTips = new SearchStatusTips(getContext());
        statusView = findViewById(R.id.search_half_status_view);
        loadingView = findViewById(R.id.search_loading_view);
        statusListView = new FullStatusController(getContext(), this);
        bindTopViews();
    }

    private void bindTopViews() {
        topTips = findViewById(R.id.search_top_tips);
        topKey = findViewById(R.id.search_top_key);
        topTips.setText(topTipsText);
    }

    private void initTabView() {
        tabRecycler = findViewById(R.id.search_voice_tab_view);
        tabLayoutManager = new TvLinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        tabLayoutManager.setAlignOffsets(0, tabWidth);
        tabRecycler.setLayoutManager(tabLayoutManager);
        tabRecycler.setBorderListener(tabBorderListener);
        tabRecycler.setPauseWhenScroll(false);

        tabAdapter = new TabAdapter(getContext(), null);

        // Debounce: each focus change cancels the pending tab selection and schedules a new one
        // 350 ms later. Moving quickly across several tabs therefore selects only the tab where
        // focus rests.
        tabAdapter.setOnItemFocusListener(new TvRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocus(int position) {
                HandlerUtils.getHandler().removeCallbacks(tabSelectRunnable);
                HandlerUtils.getHandler().postDelayed(tabSelectRunnable, 350);
            }
        });
        tabRecycler.setAdapter(tabAdapter);
    }

    private void initKeyboardView() {
        keyboardRecycler = findViewById(R.id.search_voice_keyboard_recycler_view);
        cursorView = findViewById(R.id.search_voice_input_cursor);
        editHint = findViewById(R.id.search_edit_hint);
        cursorView.setHintTextView(editHint);
        cursorView.setNullFlick(true);
        editLine = findViewById(R.id.search_edit_line);
        inputTextView = findViewById(R.id.search_voice_input_text);
        inputTextView.addTextChangedListener(cursorView);
        // The keyboard grid has 13 columns.
        keyboardLayoutManager = new TvGridLayoutManager(getContext(), 13);
        keyboardRecycler.setLayoutManager(keyboardLayoutManager);
        keyboardAdapter = new KeyboardAdapter(getContext());
        keyboardAdapter.setListener(this);
        keyboardRecycler.setAdapter(keyboardAdapter);
        keyboardRecycler.setPauseWhenScroll(false);
        keyboardRecycler.setBorderListener(keyboardBorderListener);
    }

    private void initResultView() {
        resultRecycler = findViewById(R.id.search_voice_recycler_view);

        // Uses 24 spans per row. Tip results take 4 spans (six per row) and all other items take 6
        // (four per row). Positions past the end of resultBeans count as 6.
        resultLayoutManager = new TvGridLayoutManager(getContext(), 24);
        resultLayoutManager.setAlignEnabled(true);
        resultLayoutManager.setSmoothScrollEnabled(false);
        resultLayoutManager.setItemPrefetchEnabled(true);
        resultLayoutManager.setRecycleChildrenOnDetach(true);
        resultLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // isTipResult的条目占4列，其余占6列
                if (position < resultBeans.size() && resultBeans.get(position) != null && SearchUtils.isTipResult(resultBeans.get(position))) {
                    return 4;
                }
                return 6;
            }
        });

        resultRecycler.setItemAnimator(null);
        resultRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds itemSpace below each cell and no left offset.
                rect.bottom = itemSpace;
                rect.left = 0;
            }
        });

        resultRecycler.setLayoutManager(resultLayoutManager);
        resultRecycler.setBorderListener(resultBorderListener);
        resultRecycler.setLoadOffset(21);
        resultRecycler.setLoadMoreListener(this);

        resultAdapter = new ResultAdapter(getContext(), null);
        resultAdapter.setItemActionListener(new ResultAdapter.ItemActionListener() {
            @Override
            public void onItemClick(ResultBean resultBean, int position) {
                // The clicked item is read again from the adapter by position rather than taken
                // from the callback argument. Only non-null items reach the history.
                if (resultAdapter.getItems() == null) {
                    return;
                }
                ResultBean result = resultAdapter.getItems().get(position);
                if (result != null) {
                    addToHistory(result);
                }

                if (resultListener != null) {
                    resultListener.onResultClicked(result);
                    resultListener.onResultPositionClicked(position, result);
                }
            }

            // Every time a result gains focus, the host is asked for more data.
            @Override
            public void onItemFocus(ResultBean resultBean, int position) {
                if (resultListener != null) {
                    resultListener.onRequestMore();
                }
            }
        });
        resultRecycler.setAdapter(resultAdapter);
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a full first page: it replaces the result list and, when given, the tab list; scrolls
     * to the top; hides any status views; and clears loading. Tabs are left unchanged when
     * tabItemBeans is null, as in selectTab for the history tab.
     */
    private void showResults(VoiceSearchState request, List<ResultBean> results, List<TabItemBean> tabItemBeans) {
        // The list is replaced before the null check, so a null request still leaves resultBeans
        // empty while the adapter keeps its old items.
        resultBeans = new ArrayList<>();
        if (request == null) {
            return;
        }

        hideInputMethod();

        searchRequest = request;
        if (results != null) {
            resultBeans.addAll(results);
        }

        if (tabItemBeans != null) {
            tabItems.clear();
            tabItems.addAll(tabItemBeans);
            tabAdapter.setItems(tabItems);
        }

        resultAdapter.setLastFocusedPosition(0);
        resultAdapter.setResults(request, resultBeans);
        if (resultLayoutManager != null) {
            resultLayoutManager.scrollToPosition(0);
        }

        resultRecycler.setVisibility(View.VISIBLE);
        tabRecycler.setVisibility(View.VISIBLE);
        // Makes the keyboard focusable again in case showRetryView had blocked it.
        keyboardRecycler.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // An empty keyword resets the tab row to its first entry. The grid's first item takes
        // focus only when the keyboard is collapsed and the request is not marked finished.
        if (StringUtils.isStringEmpty(request.getText())) {
            tabAdapter.setFocusedPosition(0);
            currentTabIndex = 0;
            if (!request.isFinished() && !keyboardShown) {
                resultLayoutManager.scrollToPositionAndFocus(0, resultRecycler);
            }
        }

        if (statusView != null) {
            statusView.hide();
        }

        if (statusListView != null && statusListView.isShowing()) {
            statusListView.hide();
        }

        // Clears the flag set by selectTab or setInputText, so the border listeners move focus
        // again.
        loading = false;

        if (resultListener != null) {
            resultListener.onRequestMore();
        }
    }

    public void switchKeyboard(boolean shown) {
        switchKeyboardAnimated(shown, true);
    }

    /**
     * Showing the keyboard always runs the animator with its default toggle and ignores animated.
     * Hiding runs it over 300 ms, or 0 ms when animated is false. Nothing happens if the keyboard
     * is already in the requested state.
     */
    public void switchKeyboardAnimated(boolean shown, boolean animated) {
        if (keyboardShown != shown) {
            if (shown) {
                topKey.setVisibility(GONE);
                cursorView.setVisibility(VISIBLE);
                topTips.setVisibility(INVISIBLE);
                keyboardShown = true;
                expandAnimator.toggle();
                // Focus goes back to the key that was last selected.
                keyboardLayoutManager.scrollToPositionAndFocus(keyboardAdapter.getSelectedPosition(), keyboardRecycler);
            } else {
                cursorView.setVisibility(GONE);
                topKey.setVisibility(VISIBLE);
                topTips.setVisibility(VISIBLE);
                keyboardShown = false;
                if (animated) {
                    expandAnimator.toggleWithDuration(300);
                } else {
                    expandAnimator.toggleWithDuration(0);
                }
            }
        }
    }

    private Runnable tabSelectRunnable = new Runnable() {
        @Override
        public void run() {
            if (tabAdapter != null) {
                selectTab(tabAdapter.getFocusedPosition());
            }
        }
    };

    /**
     * A fraction of 0 means the keyboard is shown. As it rises to 1, the tabs, grid and status
     * views slide up by their scaled offsets and the input line, hint and keyboard fade out. For
     * example, at 0.5 the grid is raised by half of itemTranslateY and the keyboard alpha is 0.5.
     */
    private ToggleAnimator expandAnimator = ToggleAnimator.create(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedFraction = animation.getAnimatedFraction();

            tabRecycler.setTranslationY(-animatedFraction * tabTranslateY);
            resultRecycler.setTranslationY(-animatedFraction * itemTranslateY);
            loadingView.setTranslationY(-animatedFraction * loadingTranslateY);
            statusView.setTranslationY(-animatedFraction * loadingTranslateY);
            inputTextView.setAlpha(1 - animatedFraction);
            editLine.setAlpha(1 - animatedFraction);
            editHint.setAlpha(1 - animatedFraction);
            keyboardRecycler.setAlpha(1 - animatedFraction);
        }
    });

    /**
     * Consumes only a key-down BACK, and only while the keyboard is collapsed and the full-screen
     * status is hidden. It then expands the keyboard, locks the tab highlight and refocuses the
     * selected key. In every other case it returns false so the caller handles the key.
     */
    public boolean handleBackKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && !keyboardShown && !statusListView.isShowing()) {
            //键盘未显示且全屏状态页未显示时，返回键重新显示键盘
            switchKeyboard(true);
            tabAdapter.lockTabSelection();
            tabAdapter.notifyItemChanged(tabAdapter.getFocusedPosition());

            keyboardLayoutManager.scrollToPositionAndFocus(keyboardAdapter.getSelectedPosition(), keyboardRecycler);
            return true;
        }

        return false;
    }

    /**
     * Always hides the grid and starts the loading indicator; only tab visibility depends on show.
     * onResultsReady reverses this.
     */
    public void showTabs(boolean show) {
        if (!show) {
            tabRecycler.setVisibility(View.GONE);
        } else {
            tabRecycler.setVisibility(View.VISIBLE);
        }
        resultRecycler.setVisibility(View.GONE);
        loadingView.show();
    }

    public void onResultsReady() {
        loading = false;
        resultRecycler.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    /**
     * Where the error appears depends on the layout. With the keyboard collapsed, the full-screen
     * error opens and keyboard keys cannot take focus until showResults allows it again. With the
     * keyboard shown, the half view appears under it and the tabs are hidden.
     */
    public void showRetryView(OnClickListener listener) {
        if (!keyboardShown) {
            statusTips.showNetErrorListView(statusListView, listener, false);
            keyboardRecycler.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        } else {
            statusTips.showNetErrorView(statusView, listener);
            tabRecycler.setVisibility(View.GONE);
        }
        resultRecycler.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * A failed or empty first page shows the empty-result message and hides the grid and top tips.
     * Tabs are hidden only when the keyboard is expanded.
     */
    public void onLoadFailed() {
        if (keyboardShown) {
            tabRecycler.setVisibility(View.GONE);
        }

        resultRecycler.setVisibility(View.GONE);
        topTips.setVisibility(View.GONE);
        statusTips.showEmptyView(statusView);
        loading = false;
        Logger.i("SearchModule", "voice load search result fail or data is null !");
    }

    /**
     * Presents stored history as a result page with keyword "history". A history tab is added only
     * when at least one entry exists; otherwise the tab row is set to an empty list.
     */
    public void showHistory() {
        VoiceSearchState voiceSearchState = new VoiceSearchState();
        voiceSearchState.setText("history");
        List<TabItemBean> list = new ArrayList<>();
        if (historyBeans.size() > 0) {
            list.add(historyTab);
        }
        showResults(voiceSearchState, historyBeans, list);
    }

    /**
     * Ignores the current index and any index outside tabItems. Otherwise loading is set before
     * dispatch. The history tab is shown locally, marked finished so the grid does not grab focus.
     * Any other tab goes to the host, and loading stays set until results or a failure arrive.
     */
    private void selectTab(int position) {
        if (currentTabIndex == position || position < 0 || tabItems.size() <= position) {
            return;
        }
        if (position >= 0) {
            loading = true;
            currentTabIndex = position;
            final TabItemBean currentTabItemBean = tabItems.get(position);
            if (currentTabItemBean != null) {
                if (historyTab.equals(currentTabItemBean)) {
                    VoiceSearchState voiceSearchState = new VoiceSearchState();
                    voiceSearchState.setText("history");
                    voiceSearchState.setFinished(true);
                    showResults(voiceSearchState, historyBeans, null);
                } else if (resultListener != null) {
                    resultListener.onTabSelected(currentTabItemBean);
                }
            }
        }
    }

    /**
     * Only items whose data type is 1 are kept. An item that is already present is moved to the
     * front instead of being duplicated. The list is then cut back to the items among its first
     * six positions.
     */
    private void addToHistory(ResultBean resultBean) {
        if (resultBean != null && resultBean.getDataType() == 1) {
            if (historyBeans.contains(resultBean)) {
                historyBeans.remove(resultBean);
            }
            historyBeans.add(0, resultBean);
            if (historyBeans.size() > 6) {
                historyBeans.retainAll(historyBeans.subList(0, 6));
            }
        }
    }

    /**
     * Replaces the in-memory history with the stored list. Entries added since the last
     * saveHistory call are lost.
     */
    public void reloadHistory() {
        historyBeans = VoiceHistoryStore.loadList();
    }

    /**
     * Trims to six entries before writing, because a loaded list may be longer.
     */
    public void saveHistory() {
        if (historyBeans != null) {
            if (historyBeans.size() > 6) {
                historyBeans.retainAll(historyBeans.subList(0, 6));
            }
            VoiceHistoryStore.saveList(historyBeans);
        }
    }

    /**
     * Returns null when the index is outside the current tab list, for example after the tabs were
     * cleared.
     */
    public TabItemBean getCurrentTab() {
        if (currentTabIndex >= 0 && currentTabIndex < tabItems.size()) {
            return tabItems.get(currentTabIndex);
        }
        return null;
    }

    private int getPageSize() {
        if (keyboardShown) {
            return 10;
        }
        return 20;
    }

    /**
     * 取消切换标签的请求
     */
    public void cancelPendingTabSelect() {
        HandlerUtils.getHandler().removeCallbacks(tabSelectRunnable);
    }

    /**
     * Each edge of the grid resumes paused image loading first. Left, right and bottom are
     * reported as handled so focus stays in the grid.
     */
    private BorderListener resultBorderListener = new BorderListener() {

        @Override
        public boolean isTopBorder() {
            hideInputMethod();
            // While a key is held down at the top edge, focus stays in the grid instead of jumping
            // to the tabs.
            if (resultRecycler != null && resultRecycler.isKeyHolding()) {
                return true;
            }

            if (tabAdapter == null || tabLayoutManager == null || tabRecycler == null) {
                return false;
            }

            tabLayoutManager.scrollToPositionAndFocus(tabAdapter.getFocusedPosition(), tabRecycler);
            return true;
        }

        @Override
        public boolean isLeftBorder() {
            hideInputMethod();
            return true;
        }

        @Override
        public boolean isRightBorder() {
            hideInputMethod();
            return true;
        }

        @Override
        public boolean isBottomBorder() {
            hideInputMethod();
            return true;
        }
    };

    /**
     * Left and right edges are handled so focus never leaves the tab row sideways. Up and down
     * move focus to the keyboard or the grid unless a request is loading.
     */
    private BorderListener tabBorderListener = new BorderListener() {

        @Override
        public boolean isTopBorder() {
            if (loading) {
                return true;
            }
            if (!keyboardShown) {
                switchKeyboard(true);
            }
            if (keyboardAdapter == null || keyboardLayoutManager == null || keyboardRecycler == null) {
                return false;
            }

            keyboardLayoutManager.scrollToPositionAndFocus(keyboardAdapter.getSelectedPosition(), keyboardRecycler);

            // Locks the tab highlight and redraws that tab so it keeps its selected look while
            // focus is elsewhere.
            tabAdapter.lockTabSelection();
            tabAdapter.notifyItemChanged(tabAdapter.getFocusedPosition());
            return true;
        }

        @Override
        public boolean isLeftBorder() {
            return true;
        }

        @Override
        public boolean isRightBorder() {
            return true;
        }

        @Override
        public boolean isBottomBorder() {
            if (loading) {
                return true;
            }
            if (resultLayoutManager == null || resultAdapter == null || resultRecycler == null) {
                return false;
            }
            tabAdapter.lockTabSelection();
            tabAdapter.notifyItemChanged(tabAdapter.getFocusedPosition());
            // Returns to the last focused result. The keyboard is collapsed in a posted task, so
            // the collapse runs after the current key event has been handled.
            resultLayoutManager.scrollToPositionAndFocus(resultAdapter.getLastFocusedPosition(), resultRecycler);
            post(new Runnable() {
                @Override
                public void run() {
                    switchKeyboard(false);
                }
            });
            return true;
        }
    };

    /**
     * Returning false at the top edge leaves the default behaviour. Sideways moves are handled so
     * focus stays on the keys.
     */
    private BorderListener keyboardBorderListener = new BorderListener() {
        @Override
        public boolean isTopBorder() {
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

        @Override
        public boolean isBottomBorder() {
            if (loading) {
                return true;
            }
            // Moving down leaves the keyboard only when the adapter has results and the tabs are
            // visible. In that case focus goes to the tabs and the keyboard collapses on the next
            // message-loop pass.
            if (resultAdapter.getItems() == null || resultAdapter.getItems().size() <= 0 || tabRecycler.getVisibility() == GONE) {
                return false;
            }

            if (tabAdapter == null || tabLayoutManager == null || tabRecycler == null) {
                return false;
            }

            tabLayoutManager.scrollToPositionAndFocus(tabAdapter.getFocusedPosition(), tabRecycler);

            post(new Runnable() {
                @Override
                public void run() {
                    switchKeyboard(false);
                }
            });

            return true;
        }
    };

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Resumes image requests if ImageLoader has paused them for this context.
     */
    private void hideInputMethod() {
        if (ImageLoader.getInstance().isPaused(getContext())) {
            ImageLoader.getInstance().resumeRequests(getContext());
        }
    }

    /**
     * Appends the pressed key to the visible input. Marks the input as edited and starts a new
     * request id when typing begins from an empty field.
     */
    @Override
    public void onKeyClick(String key) {
        inputEdited = true;
        String inputString = inputTextView.getText().toString();
        String title = inputString + key;

        if (StringUtils.isStringEmpty(inputString) && !StringUtils.isStringEmpty(title)) {
            // 录入新关键字了
            requestId = UUID.randomUUID().toString().replace("-", "");
        }

        TextPaint paint = inputTextView.getPaint();
        // A key that would make the text wider than the edit line is dropped. For example, with an
        // editLineWidth of 400 px, a title measuring 410 px leaves the query unchanged.
        if (!StringUtils.isStringEmpty(title) && paint != null && paint.measureText(title) > editLineWidth) {
            return;
        }
        setInputText(title);
    }

    @Override
    public void onClearClick() {
        if (StringUtils.isStringEmpty(inputText)) {
            return;
        }
        // Clearing restores stored history before setInputText(null) shows it.
        reloadHistory();
        setInputText(null);
    }

    @Override
    public void onDeleteClick() {
        // The check uses the last query, while the new text is cut from what the input view shows.
        // If that view is still blank because no key was typed, the query becomes empty.
        if (StringUtils.isStringEmpty(inputText)) {
            return;
        }
        String currentText = inputTextView.getText().toString();
        String newText;

        if (StringUtils.isEmpty(currentText)) {
            newText = "";
        } else {
            newText = currentText.substring(0, currentText.length() - 1);
        }

        setInputText(newText);
    }

    /**
     * Central point for query changes. The top key label always shows text, and the input line
     * shows it only after a key click. An empty query clears the request id and tabs, shows
     * history, resets the key selection and notifies the host without setting loading. A non-empty
     * query sets loading only when there is a listener to answer it.
     */
    public void setInputText(String text) {
        inputText = text;
        topKey.setText(text);
        if (inputEdited) {
            inputTextView.setText(text);
        } else {
            inputTextView.setText("");
        }
        if (StringUtils.isStringEmpty(text)) {
            requestId = null;
            tabAdapter.setItems(null);
            showHistory();
            keyboardAdapter.setSelectedPosition(0);

            if (resultListener != null) {
                resultListener.onQueryChanged(text);
            }
        } else {
            if (resultListener != null) {
                loading = true;
                resultListener.onQueryChanged(text);
            }
        }
    }

    @Override
    public void onReachEnd() {
        // Asks for another page only when the last page reported more data. It passes the keyword
        // and the page index of the last page shown.
        if (searchRequest == null || !searchRequest.isEnabled()) {
            return;
        }
        if (resultListener != null) {
            resultListener.onQueryPageRequested(searchRequest.getText(), searchRequest.getPosition());
        }
    }

    @Override
    public void onReachStart() {

    }

    public boolean isInputEdited() {
        return inputEdited;
    }

    /**
     * Turns a host response into a state: hasMore equal to 1 enables paging, and isHistory marks
     * it finished. Page indices above 1 are appended. Any other page replaces the grid, or shows
     * the empty message if it builds no items.
     */
    public void showSearchResult(ResultDataModel dataModel, boolean isHistory) {
        if (dataModel == null) {
            return;
        }
        VoiceSearchState searchState = new VoiceSearchState();
        searchState.setEnabled(dataModel.getHasMore() == 1);
        searchState.setPosition(dataModel.getPageIndex());
        searchState.setText(dataModel.getTy());
        searchState.setFinished(isHistory);

        if (dataModel.getPageIndex() > 1) {
            appendResults(dataModel, searchState);
        } else {
            List<ResultBean> results = buildResultList(dataModel, 0);

            if (results != null && results.size() > 0) {
                showResults(searchState, results, dataModel.getListItems());
            } else {
                onLoadFailed();
            }
        }
    }

    /**
     * Appends a later page to the current results. Trailing placeholder cells are removed first,
     * and the new items are padded again so each section ends on a whole row.
     */
    private void appendResults(ResultDataModel resultDataModel, VoiceSearchState request) {
        if (request == null) {
            return;
        }
        String oldText = searchRequest != null ? searchRequest.getText() : null;
        String newText = request.getText();

        // 新旧关键字不一致，则不是有效包
        if (!(StringUtils.isStringEmpty(oldText) && StringUtils.isStringEmpty(newText)) && (oldText == null || !oldText.equals(newText))) {
            return;
        }
        searchRequest = request;

        // 有空白的item，删掉，插入新的
        int invalidCount = SearchUtils.countTrailingInvalid(resultBeans);
        List<ResultBean> results = buildResultList(resultDataModel, invalidCount);

        // 先删见
        if (invalidCount > 0 && resultBeans.size() >= invalidCount) {
            int size = resultBeans.size();
            for (int i = size - 1; i >= size - invalidCount; i--) {
                resultBeans.remove(i);
            }
        }
        // 先加数据
        if (results != null) {
            resultBeans.addAll(results);
            resultAdapter.appendResults(request, results, invalidCount);
        }
    }

    /**
     * Builds items in the order the response's orders list gives, using only the "colls" and
     * "videos" sections. Each section is padded with placeholder items, typed -2 or -3, up to a
     * whole row, and the model's own lists receive the added placeholders. A null model or null
     * orders gives an empty list.
     */
    private List<ResultBean> buildResultList(ResultDataModel dataModel, int invalidCount) {
        List<ResultBean> results = new ArrayList<>();
        if (dataModel == null || dataModel.getOrders() == null) {
            return results;
        }

        for (int i = 0; i < dataModel.getOrders().size(); i++) {
            String order = dataModel.getOrders().get(i);
            if ("colls".equals(order)) {
                List<ResultBean> collections = dataModel.getColls();
                if (collections == null || collections.size() <= 0) {
                    continue;
                }

                int columnCount = SearchUtils.getLetterColumnCount();

                // invalidCount affects padding only when the current list ends in a placeholder of
                // this section's type. Otherwise it counts as 0.
                if (resultBeans.size() <= 0 || resultBeans.get(resultBeans.size() - 1).getDataType() != -2) {
                    invalidCount = 0;
                }

                // Padding is added only when the remainder is not zero. For example, 7 items in 4
                // columns give remainder 3 and one placeholder, so the section has 8 items. If
                // invalidCount exceeds the section size, the remainder is negative and nothing is
                // added.
                int rowRemainder = (collections.size() - invalidCount) % columnCount;
                int filledCount = columnCount - rowRemainder;

                // 补齐整行的空白占位条目
                for (int j = 0; j < filledCount && j < columnCount && filledCount < columnCount; j++) {
                    ResultBean bean = new ResultBean();
                    bean.setDataType(-2);
                    collections.add(bean);
                }
                results.addAll(collections);

            } else if ("videos".equals(order)) {
                List<ResultBean> videos = dataModel.getVideos();
                if (videos == null || videos.size() <= 0) {
                    continue;
                }

                int columnCount = SearchUtils.getNumberColumnCount();

                // Same rule as for collections, using the number column count and placeholder type
                // -3.
                if (resultBeans.size() <= 0 || resultBeans.get(resultBeans.size() - 1).getDataType() != -3) {
                    invalidCount = 0;
                }

                int rowRemainder = (videos.size() - invalidCount) % columnCount;
                int filledCount = columnCount - rowRemainder;

                // 补齐整行的空白占位条目
                for (int j = 0; j < filledCount && j < columnCount && filledCount < columnCount; j++) {
                    ResultBean bean = new ResultBean();
                    bean.setDataType(-3);
                    videos.add(bean);
                }

                results.addAll(videos);
            }
        }
        return results;
    }

    /**
     * Callbacks to the host. onRequestMore fires after every showResults and on each result focus.
     * onQueryPageRequested receives the index of the last page shown.
     */
    public interface ResultListener {

        public void onTabSelected(TabItemBean tabItem);

        public void onResultClicked(ResultBean resultBean);

        public void onResultPositionClicked(int position, ResultBean resultBean);

        public void onQueryChanged(String query);

        public void onQueryPageRequested(String query, int page);

        public void onRequestMore();
    }
}
