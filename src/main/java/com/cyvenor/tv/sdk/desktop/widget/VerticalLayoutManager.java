/*
 * Lays out, scrolls and recycles rows of a vertical list itself while fold animation is on, and
 * hands every overridden call to the superclass when it is off. The steps share anchor state:
 * updateAnchorInfoForLayout or updateAnchorInfoForScroll sets the direction, the anchor position,
 * the edge coordinate to build from and the pixels still to fill. onLayoutChunk then adds rows
 * from that anchor until that space is used up. A scroll fills first, then shifts all rows, then
 * recycles those that left the viewport, and each shift or placement reapplies the collapse effect
 * that slides and fades rows crossing the top edge. Focus helpers move focus between rows with
 * FocusFinder and can swallow the one scroll that a focus change requests.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

public class VerticalLayoutManager extends VerticalRecyclerView.BaseVerticalLayoutManager {

    /**
     * The two direction values double as signs: onLayoutChunk steps positions and offsets by them,
     * and scrollVerticallyBy multiplies the clamped distance by them.
     */
    private static final int LAYOUT_END_TO_START = -1;

    private static final int LAYOUT_START_TO_END = 1;

    /**
     * With no anchor, adding LAYOUT_START_TO_END makes the first row laid out position 0.
     */
    private static final int NO_POSITION = -1;

    private static final int INVALID_COORDINATE = -1;
    /**
     * 布局方向
     */
    private int mLayoutDirection = LAYOUT_START_TO_END;

    /**
     * 锚点ItemView坐标
     */
    private int mCoordinate;

    /**
     * 锚点ItemView位置
     */
    private int mAnchorPos;

    /**
     * Set by scrollToPositionWithOffset and read once by the next updateAnchorInfoForLayout, which
     * resets it to NO_POSITION.
     */
    private int mPendingScrollPosition = -1;

    /**
     * Top coordinate given to the pending position's row when the pending scroll is laid out.
     */
    private int mPeddingOffset = INVALID_COORDINATE;

    /**
     * Pixels still to fill; onLayoutChunk subtracts each row's height, so a positive value after a
     * scroll fill means the adapter ran out of rows in that direction.
     */
    private int mAvailableSpace;

    /**
     * One-shot flag read by requestChildRectangleOnScreen; handleFocusDown sets it around its
     * focus request.
     */
    private boolean mEnableScroll;

    /**
     * When false, every override delegates to the superclass layout.
     */
    private boolean mEnableFoldAnim = true;

    public VerticalLayoutManager(Context context) {
        super(context);
    }

    public VerticalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public VerticalLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    /**
     * Returns the distance actually scrolled, which is dy unless the list edge cuts it short.
     * Positive dy moves content up, so rows are added after the last attached one; the fill runs
     * before the shift so the new rows move together with the old ones.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!mEnableFoldAnim) {
            return super.scrollVerticallyBy(dy, recycler, state);
        }
        mLayoutDirection = dy > 0 ? LAYOUT_START_TO_END : LAYOUT_END_TO_START;
        updateAnchorInfoForScroll(Math.abs(dy), true);
        onLayoutChunk(recycler);
        // Space left unfilled means the first or last item was reached: only the gap to its edge
        // scrolls, none once that edge is on screen.
        if (mAvailableSpace > 0) {
            dy = mLayoutDirection * Math.max(0, Math.abs(dy) - mAvailableSpace);
        }
        // Children move opposite to the scroll, and the recycling that follows judges visibility
        // from these new positions.
        offsetChildrenVertical(-dy);
        removeAndRecyclerView(recycler);
        return dy;
    }

    /**
     * Each row is shifted, then its collapse translation and alpha are recomputed from its new
     * top, then the row helper is told of the move; the helper only acts while the list has focus.
     */
    @Override
    public void offsetChildrenVertical(int dy) {
        if (!mEnableFoldAnim) {
            super.offsetChildrenVertical(dy);
            return;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View itemView = getChildAt(i);
            itemView.offsetTopAndBottom(dy);
            doCollapse(itemView, dy);
            onChildMove(itemView, dy);
        }
    }

    /**
     * For up or down, fills a third of the view height beyond the end row, taking the whole amount
     * as space rather than only what exceeds the gap to the edge (a 1080 px view gives 360 px). It
     * then returns the row at the adjacent adapter position if that row is now attached. Other
     * directions, or a neighbour that was not laid out, give null.
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!mEnableFoldAnim) {
            return super.onFocusSearchFailed(focused, direction, recycler, state);
        }
        View nextView = null;

        if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {

            mLayoutDirection = (direction == View.FOCUS_DOWN) ? LAYOUT_START_TO_END : LAYOUT_END_TO_START;
            updateAnchorInfoForScroll(getHeight() / 3, false);
            onLayoutChunk(recycler);

            View focusedView = findContainingItemView(focused);
            int focusedViewPos = getPosition(focusedView);
            int nextPos = focusedViewPos + mLayoutDirection;
            nextView = findViewByPosition(nextPos);
        }
        return nextView;
    }

    /**
     * Switches between the fold layout here and the superclass layout; package-private, so only
     * callers in this package can change it.
     */
    void setEnableFoldAni(boolean enableFoldAnim) {
        mEnableFoldAnim = enableFoldAnim;
    }

    /**
     * Recycles rows that have left the viewport on the side the content moved toward, keeping any
     * focused row and every row after it in scan order. Going down, it scans from the top for the
     * first row whose bottom (top plus minimum height plus decorations) lies below y 0 or that has
     * focus, and recycles all rows before it. Going up, it scans from the last row for the first
     * whose top is above the view's bottom or that has focus, and recycles the rows after it; that
     * scan never tests index 0.
     */
    private void removeAndRecyclerView(RecyclerView.Recycler recycler) {
        final int childCount = getChildCount();

        if (mLayoutDirection == LAYOUT_START_TO_END) {

            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final int bottom = getDecoratedTop(child) + ViewCompat.getMinimumHeight(child) + getTopDecorationHeight(child) + getBottomDecorationHeight(child);
                if (bottom > 0 || child.hasFocus()) {
                    recycleChildren(recycler, 0, i);
                    break;
                }
            }
        } else {
            for (int i = childCount - 1; i > 0; i--) {
                final View child = getChildAt(i);
                if (getDecoratedTop(child) < getHeight() || child.hasFocus()) {
                    recycleChildren(recycler, childCount - 1, i);
                    break;
                }
            }
        }
    }

    /**
     * Lays out from scratch: the anchor is computed from the current children, then they are
     * scrapped and rows are rebuilt top-down from it. An empty adapter just recycles every view.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!mEnableFoldAnim) {
            super.onLayoutChildren(recycler, state);
            return;
        }
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        mLayoutDirection = LAYOUT_START_TO_END;
        updateAnchorInfoForLayout();

        // Must follow updateAnchorInfoForLayout, which reads the positions of the attached
        // children.
        detachAndScrapAttachedViews(recycler);

        onLayoutChunk(recycler);
    }

    /**
     * Only records the target; the requested layout pass places the row at position with its top
     * at offset.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        if (!mEnableFoldAnim) {
            super.scrollToPositionWithOffset(position, offset);
            return;
        }
        mPendingScrollPosition = position;
        mPeddingOffset = offset;
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        if (!mEnableFoldAnim) {
            super.scrollToPosition(position);
            return;
        }
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * Sets the anchor at the outer edge of the end row in the scroll direction and works out how
     * much must be filled for a scroll of dy. Going up, the anchor is the first row's top and the
     * gap is how far it sits above 0: a top of -50 with dy 200 leaves 150 to fill, and dy 30
     * leaves 0.
     */
    private void updateAnchorInfoForScroll(int dy, boolean yesConsume) {
        // With no children the anchor sits before position 0 at the top padding, and
        // mAvailableSpace keeps its previous value.
        if (0 == getChildCount()) {
            mCoordinate = getPaddingTop();
            mAnchorPos = NO_POSITION;
            return;
        }
        View child = getChildClosestToEnd();
        if (null != child) {
            int coordinate;
            if (mLayoutDirection == LAYOUT_START_TO_END) {
                // The edge uses the row's faker height, the same height onLayoutChunk steps by,
                // rather than its measured height.
                coordinate = child.getTop() + getFakerHeight(child) + getBottomDecorationHeight(child);
                mCoordinate = coordinate;
                // coordinate is the gap between the end child's edge and the viewport edge. With
                // consumption only dy beyond that gap is filled. Example: last child ends at 1200
                // on a 1080 view, so the gap is 120. A dy of 300 gives 180, and a dy of 100 gives
                // 0, so nothing is added. An edge at 1000 gives -80.
                coordinate = mCoordinate - getHeight();
            } else {
                mCoordinate = getDecoratedTop(child);
                coordinate = -mCoordinate;
            }
            mAnchorPos = getPosition(child);
            if (yesConsume) {
                mAvailableSpace = (coordinate >= dy) ? 0 : dy - coordinate;
            } else {
                // Without consumption the whole dy is filled regardless of the gap to the edge.
                mAvailableSpace = dy;
            }
        }
    }

    /**
     * Chooses where a full layout starts and how many pixels it fills. A pending scroll puts the
     * pending position's top at the stored offset and fills one view height. With no children,
     * layout starts at position 0 at the top padding. Otherwise it restarts from the first
     * attached row at its current top, so the list keeps its place, and fills from there to the
     * bottom of the view.
     */
    private void updateAnchorInfoForLayout() {

        int space = getHeight();
        int coordinate;

        if (mPendingScrollPosition != NO_POSITION) {
            mAnchorPos = mPendingScrollPosition - 1;
            mCoordinate = mPeddingOffset;
            coordinate = 0;
            mPendingScrollPosition = NO_POSITION;
        } else if (getChildCount() == 0) {
            mAnchorPos = NO_POSITION;
            mAvailableSpace = getHeight();
            mCoordinate = getPaddingTop();
            coordinate = 0;
        } else {
            View child;
            child = getFocusedChild();
            final View anchor = getChildClosestToStart();
            if (mLayoutDirection == LAYOUT_START_TO_END) {
                mCoordinate = getDecoratedTop(anchor);
                mAnchorPos = getPosition(anchor) - 1;
                // A focused row starting below the viewport widens the space to reach its bottom
                // so that row gets laid out: height 1080, first top -200 and focused bottom 1400
                // give 1400 + 200 = 1600 to fill instead of 1280.
                if (null != child && getDecoratedTop(child) > getHeight()) {
                    space = getDecoratedBottom(child);
                }
                coordinate = mCoordinate;
            } else {
                mCoordinate = getDecoratedBottom(anchor);
                mAnchorPos = getPosition(anchor) + 1;
                // Going up, a focused row lying wholly above the top adds the distance of its top
                // above 0 to the space.
                if ((child != null) && getDecoratedBottom(child) < 0) {
                    space += Math.abs(getDecoratedTop(child));
                }
                coordinate = getHeight() - mCoordinate;
            }
        }

        mAvailableSpace = space - coordinate;

    }

    /**
     * Adds rows one by one from the position after the anchor in the layout direction, placing
     * each against a running offset until the space is used or the position leaves 0 to itemCount
     * - 1. Example: anchor -1, coordinate 0, space 1080 and rows 400 tall (faker height plus
     * decorations) give positions 0, 1 and 2 at tops 0, 400 and 800, leaving -120.
     */
    private void onLayoutChunk(RecyclerView.Recycler recycler) {
        final int direction = mLayoutDirection;
        int pos = mAnchorPos + direction;
        int offset = mCoordinate;

        while (mAvailableSpace > 0 && pos < getItemCount() && pos >= 0) {
            final View child = recycler.getViewForPosition(pos);

            // Adding at index 0 when going up keeps child order equal to adapter order, which
            // recycling and getChildClosestToStart rely on.
            if (mLayoutDirection == LAYOUT_START_TO_END) {
                addView(child);
            } else {
                addView(child, 0);
            }
            // The row's current expand fraction is applied before it is measured.
            onPreHandlerView(child);
            measureChildWithMargins(child, 0, 0);

            final int childWidth = getDecoratedMeasuredWidth(child);
            final int childHeight = getDecoratedMeasuredHeight(child);
            // Offsets advance by this height while the bounds below use the measured height, so
            // spacing and bounds can differ.
            final int childRealHeight = getFakerHeight(child) + getBottomDecorationHeight(child) + getTopDecorationHeight(child);
            int childTop;
            int childBottom;

            if (mLayoutDirection == LAYOUT_START_TO_END) {
                childTop = offset;
                childBottom = childTop + childHeight;
            } else {
                // Going up, offset is the bottom edge, so the row is placed a full faker height
                // above it.
                childTop = offset - childRealHeight;
                childBottom = childTop + childHeight;
            }

            layoutDecoratedWithMargins(child, 0, childTop, childWidth, childBottom);
            mAvailableSpace -= childRealHeight;
            offset += childRealHeight * direction;
            pos += direction;
        }
    }

    /**
     * Each placement recomputes the collapse effect from the row's new top when fold animation is
     * on, so a row laid out partly above the top looks the same as one scrolled there.
     */
    @Override
    public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
        if (mEnableFoldAnim) {
            doCollapse(child, Integer.MIN_VALUE);
        }
    }

    /**
     * Going up this is the last child, going down the first.
     */
    private View getChildClosestToStart() {
        return mLayoutDirection == LAYOUT_END_TO_START ? getChildAt(getChildCount() - 1) : getChildAt(0);
    }

    /**
     * Going down this is the last non-null child, scanning back from the end; going up it is the
     * first child.
     */
    private View getChildClosestToEnd() {
        View child;

        if (mLayoutDirection == LAYOUT_START_TO_END) {
            int i = getChildCount() - 1;
            child = null;
            while (null == child && i >= 0) {
                child = getChildAt(i);
                i--;
            }
        } else {
            child = getChildAt(0);
        }

        return child;
    }

    /**
     * Removes the children between the two indices, excluding endIndex, highest index first so
     * lower indices stay valid: (0, 3) removes 2, 1, 0 and (5, 2) removes 5, 4, 3. Equal indices
     * remove nothing.
     */
    private void recycleChildren(RecyclerView.Recycler recycler, int startIndex, int endIndex) {
        if (startIndex == endIndex) {
            return;
        }
        if (endIndex > startIndex) {
            for (int i = endIndex - 1; i >= startIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        } else {
            for (int i = startIndex; i > endIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    /**
     * A row whose top is above 0 is pushed down by 80% of that overshoot, so it moves at a fifth
     * of the scroll speed, and fades to the share of its height still below 0. Example: minimum
     * height plus decorations 300 with top -150 gives translation 120 and alpha 0.5. Rows at or
     * below 0 are reset.
     */
    private void doCollapse(View child, int dy) {
        float top = getDecoratedTop(child);
        float childHeight = ViewCompat.getMinimumHeight(child) + getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        float ratio = (childHeight - Math.abs(top)) / childHeight;
        if (top < 0) {
            child.setTranslationY(Math.abs(top) * 0.8f);
            child.setAlpha(ratio);
        } else {
            child.setTranslationY(0);
            child.setAlpha(1f);
        }
    }

    /**
     * Searches downward for the next focusable view, or upward when the focused row is the
     * adapter's last item.
     */
    public void handleFocus() {
        View focused = getFocusedChild();
        if (focused != null) {
            if (getPosition(focused) < getItemCount() - 1) {
                handleFocusDown(focused);
            } else {
                handleFocusUp(focused);
            }
        }
    }

    /**
     * Returning true reports the request as handled without scrolling.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        // 调整焦点时enableScroll被设为true，跳过一次垂直方向的滚动
        if (mEnableScroll) {
            mEnableScroll = false;
            return true;
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    private void handleFocusDown(View focused) {
        if (focused != null) {
            // Set before requestFocus so the scroll request it triggers is swallowed once. The
            // flag is cleared again once the focus attempt returns.
            mEnableScroll = true;
            View nextView = FocusFinder.getInstance().findNextFocus((ViewGroup) focused.getRootView(), focused, View.FOCUS_DOWN);
            if (nextView != null) {
                nextView.requestFocus();
            }
            mEnableScroll = false;
        }
    }

    /**
     * Unlike the downward move, this lets the focus change scroll the list. It then asks the
     * horizontal list of the row now holding focus to adjust its focus.
     */
    private void handleFocusUp(View focused) {
        if (focused != null) {
            View nextView = FocusFinder.getInstance().findNextFocus((ViewGroup) focused.getRootView(), focused, View.FOCUS_UP);
            if (nextView != null) {
                nextView.requestFocus();

                View parentView = findContainingItemView(nextView);
                if (parentView != null && parentView instanceof BaseRowView) {
                    BaseRowView rowView = (BaseRowView) (parentView);
                    rowView.getHorRecyclerView().autoAdjustFocus();
                }
            }
        }
    }

}
