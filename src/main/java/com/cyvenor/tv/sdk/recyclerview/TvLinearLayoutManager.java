package com.cyvenor.tv.sdk.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Linear counterpart of TvGridLayoutManager. Unlike the grid version, it also exposes the
 * fixed-offset alignment setters.
 */
public class TvLinearLayoutManager extends LinearLayoutManager {

    private LayoutManagerCommonLogic layoutLogic = new LayoutManagerCommonLogic(this);

    public TvLinearLayoutManager(Context context) {
       super(context);
    }

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TvLinearLayoutManager(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns false only when the computed delta is zero on both axes.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
            boolean immediate, boolean focusedChildVisible) {
        return layoutLogic.scrollChildRectIntoView(parent, child, rect, immediate, focusedChildVisible);
    }

    /**
     * Sets a fixed alignment offset, that will be applied while running a child view alignment,
     * and switches to offset scroll. Calling this method will also disable dynamic align.
     */
    public void setAlignOffset(int alignOffset) {
        layoutLogic.setAlignOffset(alignOffset);
    }

    /**
     * Sets fixed alignment offsets, that will be applied while running a child view alignment.
     * Calling this method will also disable dynamic align.
     *
     * @param alignOffset    offset from the start edge.
     * @param pivotOffset    offset from the end edge.
     */
    public void setAlignOffsets(int alignOffset, int pivotOffset) {
        // Unlike setAlignOffset, this leaves offset scroll off. An item that already sits between
        // alignOffset and pivotOffset does not move, and others align to the nearer edge.
        layoutLogic.setAlignOffsets(alignOffset, pivotOffset);
    }

    /**
     * Enable or disable center align together with offset scroll. Both are disabled by default.
     */
    public void setAlignEnabled(boolean enabled) {
        layoutLogic.setAlignEnabled(enabled);
    }

    /**
     * Scroll and align to item which position is {@param position}.
     * @see #scrollToPositionAndFocus(int, View)
     */
    public final void scrollAndAlignToPosition(int position) {
        // Scrolls only when the item is not laid out. No focus is requested.
        layoutLogic.scrollAndAlignToPosition(position);
    }

    /**
     * Scroll to {@param position} and let the view at target position be focused and aligned.
     */
    public final void scrollToPositionAndFocus(final int position, View view) {
        layoutLogic.scrollToPositionAndFocus(position, view);
    }

    public final void setSmoothScrollEnabled(boolean smoothScrollEnabled) {
        layoutLogic.setSmoothScrollEnabled(smoothScrollEnabled);
    }
}
