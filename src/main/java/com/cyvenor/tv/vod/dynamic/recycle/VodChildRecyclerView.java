/*
 * TV list view built on ScaleRecyclerView. Whenever scrolling comes to rest within loadOffset
 * items of either end, it asks a LoadMoreListener for more data. It pauses image loading while the
 * list moves and draws the focused child last. At list borders it lets a BorderListener hold focus
 * in place. Through a caller-supplied FocusRecord it sends focus back to the last focused position
 * when focus re-enters, saves the first visible position and offset on detach, and scrolls back to
 * them on attach. Each listener and the record are optional; when one is null, its behaviour is
 * simply skipped.
 */
package com.cyvenor.tv.vod.dynamic.recycle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;

import java.util.ArrayList;

public class VodChildRecyclerView extends ScaleRecyclerView {
    /**
     * When true, onAttachedToWindow scrolls back to the position and offset that the FocusRecord
     * saved on detach.
     */
    private boolean revertPositionEnabled = true;

    /**
     * Distance in items from either end that triggers a load callback; the default is 3.
     */
    private int loadOffset = 3;

    private LoadMoreListener loadMoreListener;

    private BorderListener borderListener;

    private FocusRecord focusRecord;

    /**
     * When true, dispatchKeyEvent reports every key as handled without passing it on, so children
     * never receive keys.
     */
    private boolean blockKeyEvents = false;

    private VisibleChangeListener visibleChangeListener;

    public interface VisibleChangeListener {
        void onVisibilityChanged(RecyclerView recyclerView, boolean isVisible);
    }

    public static class FocusRecord {
        /**
         * A value of -1 means no position has been recorded yet, so addFocusables falls back to
         * the default focusables. The record is owned by the caller and can outlive this view.
         */
        public int focusedPosition = -1;
        public int leftOffset;
        public int firstPosition;
    }

    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            Logger.d("VodRecyclerView", "onScrollStateChanged,newState is :" + newState);

            checkLoadMore(newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.getInstance().resumeRequests(getContext());
            } else {
                ImageLoader.getInstance().pauseRequests(getContext());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // onScrolled also fires after a layout pass with zero deltas, so while the state is
            // idle this catches a list whose data change leaves it near an end without any scroll.
            checkLoadMore(getScrollState());
        }
    };

    private void checkLoadMore(int newState) {
        if (getAdapter() != null && loadMoreListener != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int total = getAdapter().getItemCount();
                int last = getLastVisiblePosition();
                int childCount = getChildCount();

                // Example: with 20 items and loadOffset 3, a last visible position of 17 satisfies
                // 17 >= 17 and fires onReachEnd. Nothing stops the check from firing again on the
                // next idle event, so the listener must tolerate repeated calls.
                if (last >= total - loadOffset && childCount > 0) {
                    loadMoreListener.onReachEnd(VodChildRecyclerView.this);
                }

                // An empty list reports -1 here, so childCount > 0 stops it here too. Both
                // callbacks can fire in one pass on a short list.
                if (getFirstVisiblePosition() <= loadOffset && childCount > 0) {
                    loadMoreListener.onReachStart(VodChildRecyclerView.this);
                }
            }
        }
    }

    public interface LoadMoreListener {
        void onReachEnd(@NonNull VodChildRecyclerView vodChildRecyclerView);

        void onReachStart(@NonNull VodChildRecyclerView vodChildRecyclerView);
    }

    public void setVisibleChangeListener(VisibleChangeListener listener) {
        visibleChangeListener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibleChangeListener != null) {
            // Only VISIBLE is reported as true, and only GONE or INVISIBLE as false; any other
            // value sends no callback.
            if (visibility == View.VISIBLE) {
                visibleChangeListener.onVisibilityChanged(this, true);
            } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                visibleChangeListener.onVisibilityChanged(this, false);
            }
        }
    }

    public VodChildRecyclerView(Context context) {
        super(context);
        configure();
    }

    public VodChildRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public VodChildRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    private void configure() {

        // FOCUS_AFTER_DESCENDANTS lets items take focus first, with the list itself focused only
        // when no item accepts focus. Enabling a custom drawing order is what makes
        // getChildDrawingOrder be called.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setWillNotDraw(true);
        setChildrenDrawingOrderEnabled(true);

        setOverScrollMode(OVER_SCROLL_NEVER);
        // With clipping off, children may draw outside this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);

        // A hardware layer is applied only on API levels 16 to 18.
        if (android.os.Build.VERSION.SDK_INT < 19 && android.os.Build.VERSION.SDK_INT >= 16) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setItemAnimator(null);
    }

    public int getFirstVisiblePosition() {
        // The layout manager must be a LinearLayoutManager or a subclass such as
        // GridLayoutManager, otherwise the cast throws. The result is -1 when no item is visible.
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    public void requestFocusAt(final int position) {
        // Posted so that any pending layout runs first. If the position is not laid out by then,
        // the holder is null and nothing happens.
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return blockKeyEvents || super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // If the result lies inside one of this list's item views and differs from the focused
        // view, it is kept as is. Otherwise, meaning the result is null, is the focused view
        // itself, or lies outside the items, the BorderListener is consulted.
        View result = super.focusSearch(focused, direction);
        if (focused != null) {
            boolean skip = false;

            if (result != null) {
                View child = this.findContainingItemView(result);

                if (null != child && result != focused) {
                    skip = true;
                }
            }

            // 焦点到达边界时由BorderListener决定是否停留在当前View
            if (!skip) {

                // Returning focused keeps focus where it is.
                switch(direction) {
                    case View.FOCUS_LEFT:
                        if (borderListener != null && borderListener.isLeftBorder()) {
                            result = focused;
                        }
                        break;
                    case View.FOCUS_UP:
                        if (borderListener != null && borderListener.isTopBorder()) {
                            result = focused;
                        }
                        break;
                    case View.FOCUS_RIGHT:
                        if (borderListener != null && borderListener.isRightBorder()) {
                            result = focused;
                        }
                        break;
                    case View.FOCUS_DOWN:
                        if (borderListener != null && borderListener.isBottomBorder()) {
                            result = focused;
                        }
                        break;
                }
            }
        }

        return result;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        View newFocus = null;
        // The list has no focus yet, so focus is entering from outside; it is redirected to the
        // saved position's view if that view is laid out.
        if (!hasFocus() && focusRecord != null) {
            newFocus = getLayoutManager().findViewByPosition(focusRecord.focusedPosition);
        }
        if (newFocus != null) {
            focused = newFocus;
        }
        else if (focusRecord != null) {
            // Records where focus landed so it can be restored later; getChildAdapterPosition
            // returns -1 when the view has no adapter position.
            focusRecord.focusedPosition = this.getChildAdapterPosition(focused);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {

        if (null == focusRecord) {
            super.addFocusables(views, direction, focusableMode);
        }
        else {

            // While focus is entering from outside, only the saved item view is offered, so the
            // focus search can only land on it. If that view is missing or not focusable, the
            // default focusables are used instead.
            if (!hasFocus() && focusRecord.focusedPosition >= 0) {
                View newFocus = getLayoutManager().findViewByPosition(focusRecord.focusedPosition);
                if (null != newFocus) {
                    if (newFocus.isFocusable()) {
                        views.add(newFocus);
                    }
                    else {
                        super.addFocusables(views, direction, focusableMode);
                    }
                }
                else {
                    super.addFocusables(views, direction, focusableMode);
                }
            }
            else {
                super.addFocusables(views, direction, focusableMode);
            }
        }
    }
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot so it draws on top. For example, with
        // 5 children and the focused child at index 1, slot 4 returns 1, slot 1 returns 4, and
        // every other slot is unchanged.
        View transitionItem = getFocusedChild();
        int transitionPos = i;
        if(transitionItem != null){
            transitionPos = this.indexOfChild(transitionItem);
            if(transitionPos >= 0){
                if(i == childCount - 1) {
                    return transitionPos;
                }else if(i == transitionPos){
                    return childCount-1;
                }
            }
        }
        return i;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnScrollListener(scrollListener);
        if (revertPositionEnabled && focusRecord != null) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(focusRecord.firstPosition, focusRecord.leftOffset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(scrollListener);
        if (focusRecord != null) {
            View first = getLayoutManager().getChildAt(0);
            if (first != null) {
                // Example: a first child with left 20 and left padding 48 stores -28, so on
                // reattach that position starts 28 pixels before the padding.
                focusRecord.leftOffset = first.getLeft() - getPaddingLeft();
                focusRecord.firstPosition = this.getChildAdapterPosition(first);
            }
        }
    }

    public void setLoadOffset(int offset) {
        loadOffset = offset;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRevertPositionEnable(boolean enable) {
        revertPositionEnabled = enable;
    }

    @Override
    public int getChildAdapterPosition(View child) {
        int position;
        try {
            // The superclass throws ClassCastException when the view's layout params are not
            // RecyclerView's own. That case is mapped to -1, the same value RecyclerView uses for
            // no position.
            position = super.getChildAdapterPosition(child);
        } catch (ClassCastException e) {
            e.printStackTrace();
            position = -1;
        }

        return position;
    }

    public void setBorderListener(BorderListener listener) {
        borderListener = listener;
    }

    /**
     * Passing null turns off focus restoring and the saving and restoring of scroll position.
     */
    public void setFocusRecorder(FocusRecord recorder) {
        focusRecord = recorder;
    }

    public void setBlockDispatchKeyEvent(boolean block) {
        blockKeyEvents = block;
    }
}
