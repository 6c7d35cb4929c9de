/*
 * GridLayoutManager whose child-rectangle scrolling is handled by a LayoutManagerCommonLogic built
 * with this manager, giving grids the same alignment and scroll rules as the linear variant. Only
 * center align, the smooth-scroll flag and scroll-to-position-with-focus are exposed here, so a
 * grid uses either center align or alignment with zero offsets.
 */
package com.cyvenor.tv.sdk.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class TvGridLayoutManager extends GridLayoutManager {

    private LayoutManagerCommonLogic layoutLogic = new LayoutManagerCommonLogic(this);

    public TvGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TvGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public TvGridLayoutManager(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
            boolean immediate, boolean focusedChildVisible) {
        // Only the containing item's own bounds are aligned; the grid's spans play no part. False
        // comes back when no scroll was needed.
        return layoutLogic.scrollChildRectIntoView(parent, child, rect, immediate, focusedChildVisible);
    }

    /**
     * Enable or disable center align together with offset scroll. Both are disabled by default.
     */
    public void setAlignEnabled(boolean enabled) {
        layoutLogic.setAlignEnabled(enabled);
    }

    /**
     * Scroll to {@param position} and let the view at target position be focused.
     */
    public final void scrollToPositionAndFocus(final int position, View view) {
        layoutLogic.scrollToPositionAndFocus(position, view);
    }

    public final void setSmoothScrollEnabled(boolean smoothScrollEnabled) {
        layoutLogic.setSmoothScrollEnabled(smoothScrollEnabled);
    }
}
