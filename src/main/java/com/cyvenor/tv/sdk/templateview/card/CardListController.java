/*
 * Builds a vertical scroll view of card pages and lays out their views in passes. createView moves
 * a state field from idle (0) to container ready (1) to laying out (2), calls layoutCardAt for
 * each page, then flushLayout. Each change to the scroll view's children is posted to the main
 * thread in that order, so a page's views are bound before the flush runnable counts them. The
 * first pass collects views behind a loading view and adds them at flush; later passes run in
 * update mode, keeping unchanged pages and relaying out from the first changed one. A focus
 * callback maps focused views back to their pages.
 */
package com.cyvenor.tv.sdk.templateview.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleView;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.View.VerticalCardScrollView;
import com.cyvenor.tv.sdk.templateview.View.VerticalCardTouchScrollView;
import com.cyvenor.tv.sdk.templateview.View.ViewPager;
import com.cyvenor.tv.sdk.templateview.node.card.PagerCard;
import com.cyvenor.tv.sdk.templateview.data.WidgetChangeStatus;
import com.cyvenor.tv.sdk.templateview.listener.FocusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one or more card pages in a vertical scroll view.
 */
public class CardListController extends ContainerNode {
    private VerticalCardScrollView scrollView;
    private ScaleView loadingView;
    /**
     * Child that had focus when an update-mode page was bound, used to bring focus back to it;
     * cleared by the flush runnable.
     */
    private View focusedView;
    private static final int largePadding = ScaleManager.getInstance().scaleHeight(20);
    private static final int smallPadding = ScaleManager.getInstance().scaleHeight(8);

    /**
     * 0 before the first pass, 2 for update mode, 1 once a page forces relayout, -1 between
     * passes.
     */
    private int layoutMode = 0;
    /**
     * Views laid out while the loading view is still shown; flushLayout adds them after removing
     * the loading view.
     */
    private List<View> pendingViews;
    /**
     * Maps each bound view's hashCode to its page, so its size counts the distinct views bound in
     * this pass.
     */
    private SparseArray<TemplateNode> cardByHash = new SparseArray<>(12);

    /**
     * Maps a page's hashCode to the states of its views, in binding order.
     */
    private SparseArray<List<CardItemState>> viewsByCard = new SparseArray<>(12);
    /**
     * Maps a page index to the number of views bound before that page.
     */
    private SparseIntArray cardStartIndex = new SparseIntArray(12);
    private int sidePadding = 0;
    /**
     * Focus-up target id; a page receives it only while it is positive and no page has taken it in
     * this pass.
     */
    private int pendingFocusUpId = -1;
    private int appliedFocusUpId = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 idle, 1 container ready, 2 laying out; volatile so a write on one thread is seen by
     * others.
     */
    private volatile int layoutState;
    /**
     * Set to 1 when createContainer is called during a pass, which makes createView return without
     * starting another.
     */
    private volatile int layoutBusy;
    private final Object lock = new Object();
    /**
     * waitForLayout blocks only while this is true.
     */
    private boolean waitingForLayout = false;

    /**
     * Per-view focus flag, so a page with several views reacts once for the whole group.
     */
    static class CardItemState {
        View view;
        boolean focused;
    }

    private int counter = 0;
    private final String tag;
    public CardListController() {
        tag = "CardList@" + Integer.toHexString(hashCode());
    }

    public BaseCardPage removeAt(int index) {
        return (BaseCardPage)super.getChild(index);
    }

    @Override
    public TemplateNode getChild(int index) {
        return removeAt(index);
    }

    @Override
    public int getExtraHeight() {
        return 769;
    }

    @Override
    public void release() {
        cardByHash.clear();
        if (scrollView != null) {
            scrollView.removeAllViewsInLayout();
            scrollView.removeFocusCallback(focusCallback);
            loadingView = null;
        }
        scrollView = null;
        super.release();
    }

    @Override
    public boolean isShown() {
        return isActive();
    }

    /**
     * Marks the list active, which isShown reports, and sends 261 with true to each page.
     */
    public void notifyLoaded() {
        setActive(true);
        dispatchToChildren(261, true);
    }

    private FocusCallback focusCallback = new FocusCallback() {
        @Override
        public void onPageSelected(int index) {
        }

        @Override
        public void onFocusChanged(boolean hasFocus) {
            dispatchToChildren(hasFocus ? 513 : 514, null);
        }

        @Override
        public void onChildFocusChanged(View focusedChild, boolean hasFocus) {
            // Views are matched by hashCode through cardByHash, which bindCard fills.
            TemplateNode card = cardByHash.get(focusedChild.hashCode());
            if (card != null) {
                List<CardItemState> itemsOfCard = viewsByCard.get(card.hashCode());
                // single view
                if (itemsOfCard == null || itemsOfCard.size() < 2) {
                    card.dispatchEvent(517, hasFocus);
                    return;
                }
                // With several views the page is told only when no other view of it is marked
                // focused: while B of views A and B is flagged, focus changes on A update A's flag
                // but send nothing.
                boolean updateCard = true;
                for (CardItemState state : itemsOfCard) {
                    if (state.view == focusedChild) {
                        state.focused = hasFocus;
                    } else if (!hasFocus && state.focused) {
                        updateCard = false;
                    } else if (hasFocus && state.focused) {
                        updateCard = false;
                    }
                }
                if (updateCard) {
                    card.dispatchEvent(517, hasFocus);
                }
            }
        }
    };

    @Override
    public void dispatchEvent(int event, Object data) {
        // Event 263 resets the scroll view's focus before the event goes on to the pages.
        if (event == 263 && scrollView != null) {
            scrollView.resetFocus();
        }
        super.dispatchEvent(event, data);
    }

    public ViewGroup createContainer(Context context) {
        // The scroll view, loading view and side padding are built once and reused by later
        // passes.
        if (scrollView == null) {
            if (FeatureFlags.isTouchModeEnabled()) {
                scrollView = new VerticalCardTouchScrollView(context);
            } else {
                scrollView = new VerticalCardScrollView(context);
            }

            scrollView.setClipChildren(false);
            scrollView.setClipToPadding(false);
            scrollView.addFocusCallback(focusCallback);
            sidePadding = ScaleManager.getInstance().scaleWidth(80);
            loadingView = createLoadingView(context);
            // Scrolling stays off while the loading view fills the list; flushLayout turns it back
            // on.
            scrollView.setScrollable(false);
            scrollView.addView(loadingView);

            ViewPager.ViewPagerLayoutParams params = new ViewPager.ViewPagerLayoutParams();
            params.offset = -12;
            scrollView.setLayoutParams(params);
        }


        // A call during a pass only marks it busy; from idle it starts a pass, clearing view
        // mappings and turning the mode left by the last flush (-1) into update mode (2).
        if (layoutState != 0) {
            layoutBusy = 1;
        } else {
            layoutState = 1;
            cardByHash.clear();
            if (layoutMode == -1) {
                layoutMode = 2;
            }

            if (loadingView != null && pendingViews == null) {
                pendingViews = new ArrayList<>(12);
            }
        }

        return scrollView;
    }

    private ScaleView createLoadingView(Context context) {
        ScaleView view = (ScaleView)LayoutInflater.from(context).inflate(R.layout.sdk_templateview_cardlist_loading, null);
        LinearLayout.LayoutParams layout =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        view.setLayoutParams(layout);
        return view;
    }

    public void flushLayout() {
        // Acts only during a pass; the state fields are reset at once below, while the view
        // changes run later on the main thread after the layout work already posted.
        if (layoutState == 2) {
            // Read now because layoutMode is set to -1 below, before the runnable runs.
            final boolean resetFocus = layoutMode == 1;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // Counted on the main thread, after the posted bindCard and layoutChild calls
                    // have run.
                    int count = cardByHash.size();
                    if (loadingView != null) {
                        scrollView.removeViewInLayout(loadingView);
                        scrollView.setScrollable(true);
                        loadingView = null;

                        // On the first pass each bound view was queued by layoutChild, so the
                        // first count entries are the views to add.
                        if (pendingViews != null) {
                            for (int i = 0; i < count; i++) {
                                View view = pendingViews.get(i);
                                scrollView.addChildInLayout(view, view.getLayoutParams());
                            }

                            pendingViews.clear();
                            pendingViews = null;
                        }
                    }

                    int childCount = scrollView.getChildCount();
                    if (childCount > 0) {
                        // Drops children past the bound views: with 5 bound and 8 children, the 3
                        // starting at index 5 are removed.
                        if (childCount > count) {
                            scrollView.removeViewsInLayout(count, childCount - count);
                        }
                        
                        int bottomPadding = ScaleManager.getInstance().scaleHeight(100);
                        BaseCardPage card = removeAt(getChildCount() - 1);
                        // The last page's type picks the bottom padding: 254, 19, 24 or 23 give
                        // scaleHeight(60); any other type, or no page, keeps scaleHeight(100).
                        int extraHeight = card != null ? card.getExtraHeight() : 7;
                        switch(extraHeight) {
                            case 254:
                            case 19:
                            case 24:
                            case 23:
                                bottomPadding = ScaleManager.getInstance().scaleHeight(60);
                                break;
                        }

                        scrollView.setPadding(0, 0, 0, bottomPadding);
                    }

                    if (!scrollView.isLayoutRequested()) {
                        scrollView.requestLayout();
                    }

                    focusedView = null;
                    // Only a pass that switched to full relayout (mode 1) resets focus.
                    if (resetFocus) {
                        scrollView.resetFocus();
                    }
                }
            });

            layoutState = 0;
            layoutBusy = 0;
            layoutMode = -1;
            appliedFocusUpId = -1;
        }
    }

    public void layoutCardAt(final int index) {

        // Runs only during a pass; an index above the child count is ignored.
        if (layoutState != 2 || index > getChildCount()) {
            return;
        }

        final BaseCardPage card = removeAt(index);
        // update mode
        if (layoutMode == 2) {
            // lastStatus is this controller's own change status, not the previous page's.
            WidgetChangeStatus lastStatus = getChangeStatus();
            WidgetChangeStatus currentStatus = card.getChangeStatus();
            // An unchanged page keeps its views: they are only registered again with mode -1 on
            // the main thread, without being laid out.
            if (currentStatus == WidgetChangeStatus.NoChange) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        Object view = card.getView();
                        if (view != null) {
                            bindCard(view, card, -1, index, card.getExtraHeight());
                        }
                    }
                });

                return;
            }
            
            // page layout changed or card type 5/4: relayout from the end of the previous card
            if ((lastStatus == WidgetChangeStatus.PageLayoutChange
                    && currentStatus != WidgetChangeStatus.CardLayoutChange)
                    || card.getExtraHeight() == 5
                    || card.getExtraHeight() == 4) {
                // Relayout starts just after the previous page's last view, or at the page index
                // when that gives 0 or less; if that view is child 3 and there are 7 children,
                // children 4 to 6 are removed.
                int lastIndex = index != 0 ? getLastChildIndex(removeAt(index - 1)) : -1;
                if (lastIndex <= 0) {
                    lastIndex = index;
                }

                int delta = scrollView.getChildCount() - lastIndex;
                // clear child view later than last index
                if (delta > 0) {
                    final int removeFrom = lastIndex;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Recomputed on the main thread because changes posted earlier may
                            // have altered the child count.
                            int delta = scrollView.getChildCount() - removeFrom;
                            scrollView.removeViewsInLayout(removeFrom, delta);
                        }
                    });
                }
                // Mode 1 lasts for the rest of the pass, so later pages skip the update-mode
                // checks and are appended in full, and flushLayout resets focus.
                layoutMode = 1;
            } else {
                // In mode 2 this page's views are not added; postLayoutChild only brings focus
                // back to the remembered view.
                layoutMode = 2;
                focusedView = scrollView.getFocusedChild();
            }
        }

        boolean postFocusUp = false;
        // Only the first eligible page of a pass gets the focus-up id, since appliedFocusUpId is
        // reset only by flushLayout; pages of type 254 are skipped.
        if (pendingFocusUpId > 0 && appliedFocusUpId < 0
                && card.getExtraHeight() != 254) {
            card.applyNextFocusUp(pendingFocusUpId);
            appliedFocusUpId = pendingFocusUpId;
            postFocusUp = true;
        }

        // The page's view is created on the calling thread; only adding it to the scroll view is
        // posted.
        Object view = card.createView(scrollView.getContext());
        if (view != null) {
            bindCard(view, card, layoutMode, index, card.getExtraHeight());
        }
        // not inflate successful, restore apply focus flag
        else if (postFocusUp) {
            appliedFocusUpId = -1;
        }
    }

    @Override
    public Object createView(Context context) {
        if (layoutState != 1) {
            // Starts a pass unless createContainer already did; if a pass was running,
            // createContainer marks it busy and this call returns the scroll view as it is.
            createContainer(context);
        }

        if (layoutBusy != 0) {
            return scrollView;
        }

        layoutState = 2;

        // Pages are laid out in index order, which the relayout from the previous page's last view
        // relies on.
        for (int i = 0; i < getChildCount(); i++) {
            layoutCardAt(i);
            waitForLayout();
        }

        flushLayout();

        return scrollView;
    }
    
    /**
     * relate view to card, and start layout if necessary
     */
    private void bindCard(Object view, TemplateNode card, int mode, int index, int extraHeight) {

        // Records how many views were bound before this page.
        cardStartIndex.put(index, cardByHash.size());
        if (view instanceof View) {
            List<CardItemState> itemsOfCard = new ArrayList<>(1);
            // Replaces any earlier state list of this page, so binding again keeps only the latest
            // views.
            viewsByCard.put(card.hashCode(), itemsOfCard);
            CardItemState state = new CardItemState();
            state.view = (View) view;
            itemsOfCard.add(state);
            cardByHash.put(view.hashCode(), card);
            if (mode != -1) {
                postLayoutChild((View) view, ((View) view).getLayoutParams(), mode, extraHeight);
            }
        } else if (view instanceof List<?>) {
            List<CardItemState> itemsOfCard = new ArrayList<>(((List) view).size());
            viewsByCard.put(card.hashCode(), itemsOfCard);
            for (Object item : (List<?>) view) {
                // Entries that are not views are skipped.
                if (!(item instanceof  View)) {
                    continue;
                }

                cardByHash.put(item.hashCode(), card);
                CardItemState state = new CardItemState();
                state.view = (View) item;
                state.focused = false;
                itemsOfCard.add(state);

                if (mode != -1) {
                    postLayoutChild((View) item, ((View) item).getLayoutParams(), mode, extraHeight);
                }
            }
        }
    }

    /**
     * Converts params to LinearLayout params, keeping margins when present and defaulting to full
     * width and wrapped height; type 6 pages get a bottom padding of scaleHeight(20) instead of
     * scaleHeight(8), with sidePadding on both sides.
     */
    private void layoutChild(View view, ViewGroup.LayoutParams params, int extraHeight) {
        final LinearLayout.LayoutParams p;

        if (params != null) {
            if (!(params instanceof LinearLayout.LayoutParams)) {
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    p = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
                } else {
                    p = new LinearLayout.LayoutParams(params);
                }
            } else {
                p = (LinearLayout.LayoutParams) params;
            }
        } else {
            p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        int padding = extraHeight == 6 ? largePadding : smallPadding;
        view.setPadding(sidePadding, 0, sidePadding, padding);
        // While the loading view is up, views are only queued for flushLayout; this relies on
        // createContainer having created pendingViews.
        if (loadingView != null) {
            view.setLayoutParams(p);
            pendingViews.add(view);
        } else if (scrollView != null) {
            scrollView.addChildInLayout(view, p);
        }
    }

    private void postLayoutChild(final View view, final ViewGroup.LayoutParams params, int layoutMode, final int extraHeight) {
        switch (layoutMode) {
            case -1:
                break;
            case 2:
                // Update mode only restores focus to the remembered view, and only when it has
                // lost focus.
                if (view == focusedView && !view.hasFocus()) {
                    postToMain(new Runnable() {
                        boolean first = true;
                        @Override
                        public void run() {
                            // The first run requests layout and reposts itself, so the focus
                            // request comes one main-thread message later; the second run sends
                            // 519 with false to the view's page, then requests focus.
                            if (first) {
                                view.requestLayout();
                                first = false;
                                postToMain(this);
                            } else {
                                cardByHash.get(view.hashCode()).dispatchEvent(519, false);
                                view.requestFocus();
                            }
                        }
                    });
                }
                break;
            // Modes 0 and 1 add the view on the main thread.
            default:
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        layoutChild(view, params, extraHeight);
                    }
                });
                break;
        }
    }
    
    private void postToMain(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Returns the scroll-view position just after the page's last bound view, -1 when the page has
     * no views, or 0 when that view is not in the scroll view.
     */
    private int getLastChildIndex(BaseCardPage card) {
        int index = -1;
        List<CardItemState> views = viewsByCard.get(card.hashCode());

        View lastView = null;
        if (views != null && views.size() > 0) {
            lastView = views.get(views.size() - 1).view;
        }

        if (lastView != null) {
            index = scrollView.indexOfChild(lastView) + 1;
        }

        return index;
    }

    @Override
    public Object getView() {
        super.getView();
        return scrollView;
    }

    /**
     * Waits at most 5000 ms for a notify on lock, then calls onLayoutFinished; any exception,
     * including interruption, is printed and the pass continues.
     */
    private void waitForLayout() {
        synchronized(lock) {
            if (waitingForLayout) {
                try {
                    lock.wait(5000);
                    onLayoutFinished();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hook called after each wait in waitForLayout; empty here.
     */
    public void onLayoutFinished() {
    }

    @Override
    public int getChildCount() {
        return super.getChildCount();
    }

    // removes and releases cards whose status is NoChange
    public void recycleIdleCards() {
        // Collected first and removed afterward, so removals do not shift indices during the scan.
        List<BaseCardPage> idles = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            BaseCardPage card = removeAt(i);
            if (card != null) {
                if (card.getChangeStatus() == WidgetChangeStatus.NoChange) {
                    idles.add(card);
                }
            }
        }

        for (int i = 0; i < idles.size(); i++) {
            BaseCardPage card = idles.get(i);
            if (card != null) {
                removeChild(card);
                card.release();
            }
        }

        idles.clear();
    }

    public void scrollToFirstFocusable() {
        // Only the first page that is not a PagerCard and allows focus restore is considered; the
        // method returns after it whether or not it scrolled.
        for (int i = 0; i < getChildCount(); i++) {
            BaseCardPage card = removeAt(i);
            if (card == null || card instanceof PagerCard || !card.isFocusRestorable()) {
                continue;
            }

            List<CardItemState> itemsOfCard = viewsByCard.get(card.hashCode());
            if (itemsOfCard != null && itemsOfCard.size() > 0) {
                int offset = scrollView.computeScrollDelta(itemsOfCard.get(0).view, false);
                // Scrolls and sends 517 with true only when the computed delta is positive.
                if (offset > 0) {
                    scrollView.scrollTo(scrollView.getScrollX(), offset);
                    card.dispatchEvent(517, true);
                }
            }

            return;
        }
    }
}
