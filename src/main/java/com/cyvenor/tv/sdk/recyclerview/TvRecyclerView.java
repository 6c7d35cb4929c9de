/*
 * RecyclerView for key-driven TV focus. focusSearch corrects each default focus result: it may
 * search again from a shrunk rect, keeps focus in place when the found item has scrolled off
 * screen mid-scroll, checks row or column overlap, and lets a BorderListener hold focus at edges.
 * requestChildFocus records the focused position, which addFocusables can restore when focus
 * re-enters. Each draw applies optional sibling and container translations around the focused
 * child, and a global focus listener, registered on every child focus, resets them when focus
 * leaves. A scroll listener reports list ends to a LoadMoreListener when scrolling stops and
 * pauses image requests while scrolling, with LongPressHandler tracking held keys.
 */
package com.cyvenor.tv.sdk.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;

public class TvRecyclerView extends ScaleRecyclerView {
    private static final String TAG = "TvRecyclerView";
    /**
     * Static, so it is scaled once when the class loads; it is the amount trimmed from the right
     * and bottom of the search rect in findNextFocusInRect.
     */
    private static final int focusInset = ViewHelper.getScaledWidth(10);
    private LoadMoreListener loadMoreListener;

    /**
     * Item will be translated when true.
     */
    private boolean enableItemTranslation = false;
    /**
     * This view will be translated in Y while a child is focused if true.
     */
    private boolean enableFocusTranslationY = false;
    /**
     * True once a draw has applied translations for the current stay of focus. It is reset when
     * focus leaves, so only the first draw after focus returns can animate, and later draws set
     * values directly.
     */
    private boolean focusTranslationApplied = false;

    /**
     * If true and no child has focus, only the child at {@link #lastFocusPosition} is offered as focusable.
     */
    private boolean recordFocusable = false;
    /**
     * Adapter position of the last focused child.
     */
    private int lastFocusPosition = 0;

    /**
     * These two flags decide whether shouldMoveFocus checks overlap for left/right and up/down
     * moves; both are set together with borderListener.
     */
    private boolean checkHorizontalBorder = false;
    private boolean checkVerticalBorder = false;

    /**
     * Number of items from either end within which the load-more callbacks fire when scrolling
     * stops.
     */
    private int loadOffset = 3;
    private BorderListener borderListener;
    private Rect focusedRect;
    private Rect targetRect;
    /**
     * Focused child at the last draw. It stays set after focus leaves, so the focus listener can
     * reset translations from it, and it decides whether translations animate.
     */
    private View lastFocusedView;

    /**
     * Scratch rect for findNextFocusInRect; focusedRect and targetRect serve shouldMoveFocus.
     */
    private Rect tempRect;

    /**
     * Pause all the requests when scrolling as default.
     */
    private boolean pauseWhenScroll = true;
    private boolean focusSearchOffsetEnabled;

    /**
     * LongPressHandler Object which manage the long Press Key calculate
     */
    @NonNull
    private LongPressHandler longPressHandler = new LongPressHandler();

    public TvRecyclerView(Context context) {
        super(context);
        init();
    }

    public TvRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this.
     */
    private void init() {
        // Children are offered focus first; the list itself takes it only when no child does.
        setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        // Only this view's own drawing is skipped; dispatchDraw, and with it
        // updateFocusTranslation, still runs for the children.
        setWillNotDraw(true);
        setChildrenDrawingOrderEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With clipping off, items that are translated or drawn larger can extend past the list's
        // bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // With no item animator, adapter changes appear at once instead of animating.
        setItemAnimator(null);
        // Drives load-more and image pause/resume. Added here and again in onAttachedToWindow,
        // removed in onDetachedFromWindow.
        addOnScrollListener(scrollListener);
        focusedRect = new Rect();
        targetRect = new Rect();
        tempRect = new Rect();
    }

    //获取可用区域宽度
    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    //获取可用区域高度
    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private boolean isVerticalLayout() {
        // Assumes a LinearLayoutManager or a subclass such as GridLayoutManager; with no manager
        // the layout counts as horizontal.
        return getLayoutManager() != null ?
            ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL : false;
    }

    public void setLoadOffset(int loadOffset) {
        this.loadOffset = loadOffset;
    }

    /**
     * When on, focus entering the list returns to lastFocusPosition (see addFocusables).
     */
    public void setRecordFocusable(boolean recordFocusable) {
        this.recordFocusable = recordFocusable;
    }

    public void setFocusSearchOffsetEnable(boolean focusSearchOffsetEnabled) {
        this.focusSearchOffsetEnabled = focusSearchOffsetEnabled;
    }

    public void setPauseWhenScroll(boolean pauseWhenScroll) {
        this.pauseWhenScroll = pauseWhenScroll;
    }

    /**
     * Makes the first item the one restored by addFocusables.
     */
    public void resetLastFocusPosition() {
        lastFocusPosition = 0;
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    @Override
    public boolean isInTouchMode() {
        // On API 19 only, the view reports touch mode whenever it lacks focus.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    public void requestFocusAtPosition(final int position) {
        // Posted so the lookup happens after pending layout; if the holder is still missing,
        // nothing is focused.
        post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    View view = viewHolder.itemView;
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Marks the item at position selected and, if scroll is set, nudges the list by one item so
     * the item does not sit within extraCount of either visible end. Example: first visible 10, 8
     * children and extraCount 1: position 11 has index 1 and scrolls to 10, and position 16 has
     * index 6 >= 6 and scrolls to 17. Nothing happens when the item is not laid out.
     */
    public void selectAndScroll(int position, boolean scroll, int extraCount) {
        LayoutManager l = getLayoutManager();
        if (l != null) {
            View view = l.findViewByPosition(position);
            if (view != null) {
                view.setSelected(true);
                if (scroll) {
                    int childCount = getChildCount();
                    int selectionIndex = position - getFirstVisiblePosition();
                    if (selectionIndex <= extraCount) {
                        scrollToPosition(position - 1);
                    } else if (selectionIndex >= childCount - 1 - extraCount) {
                        scrollToPosition(position + 1);
                    }
                }
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Records the adapter position of the item holding the newly focused view, which
        // addFocusables later offers.
        lastFocusPosition = getChildAdapterPosition(findContainingItemView(focused));
        // Removed before being added so repeated focus changes inside the list keep one
        // registration; the listener removes itself once focus leaves.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While a child holds focus, or the remembered item is not laid out, the normal focusables
        // are added. When focus comes from outside, only the item at lastFocusPosition is offered,
        // so focus returns to it.
        if (recordFocusable && getLayoutManager() != null) {
            if (getFocusedChild() != null) {
                super.addFocusables(views, direction, focusableMode);
            } else {
                View view = getLayoutManager().findViewByPosition(lastFocusPosition);
                if (view == null) {
                    super.addFocusables(views, direction, focusableMode);
                } else {
                    views.add(view);
                }
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Translations are updated after the children are drawn on each frame, so they follow
        // focus without a separate callback.
        super.dispatchDraw(canvas);
        updateFocusTranslation();
    }

    private void updateFocusTranslation() {
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return;
        }

        if (enableItemTranslation) {
            translateSiblings(focusedChild); // translate item
        }
        //offset焦点View y轴位置
        if (!focusTranslationApplied && enableFocusTranslationY) {
            // Applied once per stay of focus, since focusTranslationApplied becomes true right
            // after.
            offsetFocusedViewY(focusedChild, true);
        }
        focusTranslationApplied = true;
        lastFocusedView = focusedChild;
    }

    private void translateSiblings(View focusedChild) {
        if (focusedChild == null) {
            return;
        }

        // The shift is about a tenth of the focused width. A width of 300 gives 30, so the focused
        // child moves by 15, every child after it by 30, and earlier children stay at 0.
        int padding = (int) (focusedChild.getMeasuredWidth() * 0.100000024f);
        int childCount = getChildCount();
        int pos = indexOfChild(focusedChild);

        for (int i = 0; i < childCount; i++) {
            float translationX = 0;
            if (i == pos) {
                translationX = padding / 2.0f;
            } else if (i > pos) {
                translationX = padding;
            }

            View v = getChildAt(i);
            // Values are set instantly on later draws and when there was no earlier focused view;
            // only the first draw after focus returns animates, over 200 ms.
            if (focusTranslationApplied || hasNoLastFocusedView()) {
                v.setTranslationX(translationX);
            } else {
                v.animate().translationX(translationX).setDuration(200).start();
            }
        }
    }

    private void resetTranslations(View focusedChild) {
        if (focusedChild == null) {
            return;
        }

        int childCount = getChildCount();
        int pos = indexOfChild(focusedChild);

        // Only the focused child and those after it had a shift, so only they are animated back to
        // 0; the loop stops at the first missing child.
        for (int i = pos; i < childCount; i++) {
            View v = getChildAt(i);
            if (v == null)
                return;
            v.animate().translationX(0).setDuration(200).start();
        }
    }

    private void offsetFocusedViewY(View focusedChild, boolean focused) {

        if (focusedChild != null) {
            int padding = 0;
            if (focused) {
                // The list itself, not the child, moves down by half of a tenth of the child's
                // height: 200 gives 20, then 10. With focused false the target is 0.
                padding = (int) (focusedChild.getMeasuredHeight() * 0.100000024f);
                padding = padding / 2;
            }
            // Set instantly when there was no earlier focused view, animated otherwise.
            if (hasNoLastFocusedView()) {
                this.setTranslationY(padding);
            } else {
                this.animate().translationY(padding).setDuration(200).start();
            }
        }
    }

    private boolean hasNoLastFocusedView() {
        return lastFocusedView == null;
    }

    public int getFirstVisiblePosition() {
        // Casts to LinearLayoutManager, so other layout managers are not supported here.
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        //reset long press key value
        if (isKeyHolding() && KeyEvent.ACTION_UP == ev.getAction()) {
            // When a held key is released, image requests resume at once only if the list is idle;
            // otherwise the scroll listener does so when scrolling stops, if pauseWhenScroll is
            // on.
            if (getScrollState() == SCROLL_STATE_IDLE) {
                ImageLoader.getInstance().resumeRequests(getContext());
            }
            // Holding is cleared before the handler sees the event, and the event always continues
            // to normal dispatch.
            longPressHandler.setKeyHolding(false);
        }
        longPressHandler.handleKeyEvent(ev);
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default result is then corrected in order: optional rect search, off-screen check,
        // row or column check, then border check.
        View result = super.focusSearch(focused, direction);
        if (focused == null) { // 没有焦点则直接返回
            return result;
        }

        // search again from the focused view's rect, shrunk by focusInset
        if (focusSearchOffsetEnabled && result != focused) {
            // Replaces the default result only when the shrunk-rect search finds something.
            View fakeFocus = findNextFocusInRect(focused, direction);
            if (fakeFocus != null) {
                result = fakeFocus;
            }
        }

        // A result outside any item of this list gives null, which fails the move check and so
        // goes on to the border check.
        View itemView = result == null ? null : findContainingItemView(result);
        // 滚动中查询出来的焦点view不在屏幕上时, 保持当前焦点
        if (isFocusOutOfView(itemView)) {
            return focused;
        }

        //隔离行、列判断
        boolean shouldMoveFocus;
        if (itemView != null) {
            shouldMoveFocus = shouldMoveFocus(focused, result, direction);
        } else {
            shouldMoveFocus = false;
        }

        // When focus would stay or the move was rejected, a listener that reports the border in
        // that direction keeps focus on the current view. Without a listener, or when it reports
        // no border, the result is returned unchanged, even if shouldMoveFocus rejected it.
        if (result == focused || !shouldMoveFocus) { //焦点不动或移动超出边界
            switch (direction) {
                case View.FOCUS_LEFT:
                    if (borderListener != null && borderListener.isLeftBorder()) {
                        return focused;
                    }
                    break;
                case View.FOCUS_UP:
                    if (borderListener != null && borderListener.isTopBorder()) {
                        return focused;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    if (borderListener != null && borderListener.isRightBorder()) {
                        return focused;
                    }
                    break;
                case View.FOCUS_DOWN:
                    if (borderListener != null && borderListener.isBottomBorder()) {
                        return focused;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 滚动中, 判断item view是否已在屏幕之外
     */
    private boolean isFocusOutOfView(View focusedChild) {
        // Only a scrolling list can report an item as out of view.
        if (getScrollState() == SCROLL_STATE_IDLE || focusedChild == null) {
            return false;
        }
        if (isVerticalLayout()) {
            // Padding is discounted, so an item counts as off screen once its content inside the
            // padding is wholly past an edge. Example: height 1080, top 1070 and paddingTop 20
            // give 1090 > 1080, so focus stays put.
            return focusedChild.getTop() + focusedChild.getPaddingTop() > getHeight() || focusedChild.getBottom() - focusedChild.getPaddingBottom() < 0;
        } else {
            return focusedChild.getLeft() + focusedChild.getPaddingLeft() > getWidth() || focusedChild.getRight() - focusedChild.getPaddingRight() < 0;
        }
    }

    @Nullable
    private View findNextFocusInRect(@NonNull View currentView, int direction) {
        // Builds the current view's rect in this list's coordinates from its measured size. It
        // trims focusInset from the right and bottom, each only when larger than the inset, then
        // asks FocusFinder for the next focus from that rect within this list.
        tempRect.setEmpty();
        offsetDescendantRectToMyCoords(currentView, tempRect);
        tempRect.right = tempRect.left + currentView.getMeasuredWidth();
        tempRect.bottom = tempRect.top + currentView.getMeasuredHeight();
        if (tempRect.right > focusInset) {
            tempRect.right -= focusInset;
        }
        if (tempRect.bottom > focusInset) {
            tempRect.bottom -= focusInset;
        }
        FocusFinder finder = FocusFinder.getInstance();
        return finder.findNextFocusFromRect(this, tempRect, direction);
    }

    /**
     * With neither check on, every move is allowed; otherwise the target must share some extent
     * with the focused view across the axis of movement.
     */
    private boolean shouldMoveFocus(View focused, View newFocus, int direction) {
        if (!checkHorizontalBorder && !checkVerticalBorder) {
            return true;
        }

        if (newFocus == null) {
            return false;
        } else if (focused == null) {
            return true;
        }

        focusedRect.setEmpty();
        targetRect.setEmpty();
        offsetDescendantRectToMyCoords(focused, focusedRect);
        offsetDescendantRectToMyCoords(newFocus, targetRect);

        switch (direction) {
            case View.FOCUS_DOWN:
            case View.FOCUS_UP:
                if (checkVerticalBorder) {
                    // Up or down needs horizontal overlap. A focused view spanning 0..300 and a
                    // target starting at 300 touch without overlapping, so that move is rejected.
                    if (focusedRect.left >= targetRect.left + newFocus.getMeasuredWidth() ||
                        focusedRect.left + focused.getMeasuredWidth() <= targetRect.left) {
                        return false;
                    }
                }
                break;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                if (checkHorizontalBorder) {
                    if (focusedRect.top >= targetRect.top + newFocus.getMeasuredHeight() ||
                        focusedRect.top + focused.getMeasuredHeight() <= targetRect.top) {
                        return false;
                    }
                }
                break;
            // Directions other than the four arrows are rejected whenever a check is on.
            default:
                return false;
        }

        return true;
    }

    @Override
    public int getChildAdapterPosition(View child) {
        int position = -1;
        // Returns -1 if the superclass throws ClassCastException for this child.
        try {
            position = super.getChildAdapterPosition(child);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return position;
    }

    public boolean isKeyHolding() {
        return longPressHandler.isKeyHolding();
    }

    public LongPressHandler getLongPressHandler() {
        return longPressHandler;
    }

    public boolean canScrollBackward(int itemCount) {
        return ScrollStateHelper.canScrollBackward(this, itemCount);
    }

    public boolean canScrollForward(int itemCount) {
        return ScrollStateHelper.canScrollForward(this, itemCount);
    }

    /**
     * Sets the listener with both row and column checks off.
     */
    public void setBorderListener(BorderListener borderListener) {
        setBorderListenerSymmetric(borderListener, false);
    }

    /**
     * symmetric turns both checks on or both off.
     */
    public void setBorderListenerSymmetric(BorderListener borderListener, boolean symmetric) {
        setBorderListenerChecked(borderListener, symmetric, symmetric);
    }

    public void setBorderListenerChecked(BorderListener borderListener, boolean checkH, boolean checkV) {
        this.borderListener = borderListener;
        this.checkHorizontalBorder = checkH;
        this.checkVerticalBorder = checkV;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already added the listener, so it is removed first to keep a single registration
        // after each attach.
        removeOnScrollListener(scrollListener);
        addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both listeners are dropped on detach and must be set again after the view is reattached;
        // only the scroll listener is re-added in onAttachedToWindow.
        borderListener = null;
        loadMoreListener = null;
        removeOnScrollListener(scrollListener);
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
    }

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.d(TAG, "onScrollStateChanged,newState is :" + newState);
            // Checked on every state change, but it acts only when the new state is idle.
            loadMoreIfNeeded(newState);
            // Pauses while any scroll is under way and resumes once it stops.
            if (pauseWhenScroll) {
                if (newState == SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resumeRequests(getContext());
                } else {
                    ImageLoader.getInstance().pauseRequests(getContext());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Uses the current state, so load-more acts only if a scroll callback arrives while
            // the list is idle.
            loadMoreIfNeeded(getScrollState());
            // While a key is held, requests are paused again whenever Glide reports them not
            // paused.
            if (pauseWhenScroll && isKeyHolding()) {
                if (!Glide.with(getContext()).isPaused()) {
                    ImageLoader.getInstance().pauseRequests(getContext());
                }
            }
        }

        /**
         * 当用户停止滚动时, 判断是否加载更多
         */
        private void loadMoreIfNeeded(int newState) {
            // Example: 50 items and loadOffset 3 fire onReachEnd once the last visible position is
            // at least 47, and onReachStart once the first visible is at most 3; a short list can
            // fire both in one pass. With no children the visible positions are -1, so the child
            // count check keeps an empty list from firing.
            if (getAdapter() != null && loadMoreListener != null && newState == SCROLL_STATE_IDLE) {
                int dataCount = getAdapter().getItemCount();

                int lastItem = getLastVisiblePosition();
                int lastChild = getChildCount();
                if (lastItem >= dataCount - loadOffset && lastChild > 0) {
                    loadMoreListener.onReachEnd();
                }
                int firstItem = getFirstVisiblePosition();
                if (firstItem <= loadOffset && lastChild > 0) {
                    loadMoreListener.onReachStart();
                }
            }
        }
    };

    /**
     * Resets item and container translations once no child of this view has focus.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener =
        new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Runs on every focus change in the window while registered, but acts only when no
                // child of this list holds focus.
                View focusedChild = getFocusedChild();
                if (focusedChild == null) {
                    // Unregisters itself; requestChildFocus registers it again when a child next
                    // gets focus.
                    getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
                    // Cleared so the next draw with focus can animate in.
                    focusTranslationApplied = false;
                    if (lastFocusedView != null) {
                        if (enableItemTranslation) {
                            resetTranslations(lastFocusedView);
                        }
                        if (enableFocusTranslationY) {
                            offsetFocusedViewY(lastFocusedView, false);
                        }
                    }
                }
            }
        };

    /**
     * Callbacks from loadMoreIfNeeded when scrolling stops within loadOffset items of the first or
     * last position.
     */
    public interface LoadMoreListener {
        void onReachStart();

        void onReachEnd();
    }
}
