/*
 * Keeps focus at a fixed spot in a linear list. When a child asks to be shown, the list scrolls so
 * the item holding that child starts mOffset pixels from the leading edge, instead of making
 * LinearLayoutManager's minimal scroll. The offset comes from setSelectedItemOffset. While it is
 * still zero, it is read from a HeadFootRecyclerView parent's first-item padding, so the focused
 * item lines up with where that view places its first item.
 */
package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FixedFocusLayoutManager extends LinearLayoutManager {

    /**
     * Pixel gap between the list start and the focused item. A zero value is replaced on the next
     * request by a HeadFootRecyclerView parent's first-item padding.
     */
    private int mOffset;

    public FixedFocusLayoutManager(Context context) {
        super(context);
    }

    public FixedFocusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixedFocusLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // scrolls so that the item holding the focused child starts mOffset pixels from the list start
    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView parent, final View child,
                                                 final Rect rect, final boolean immediate, final boolean focusedChildVisible) {
        if (mOffset == 0 && parent instanceof HeadFootRecyclerView) {
            mOffset = ((HeadFootRecyclerView) parent).getFirstItemPadding();
        }

        final Rect childRect = new Rect();
        final View itemView = findContainingItemView(child);
        if (itemView == null) {
            return false;
        }
        // The empty rect becomes the item's top-left corner in parent coordinates. Example: with
        // scrollX 0, an item at left 500 and an offset of 120 give dx 380.
        parent.offsetDescendantRectToMyCoords(itemView, childRect);
        final int scrolledChildLeft = parent.getScrollX();
        final int scrolledChildTop = parent.getScrollY();
        int dx = childRect.left - scrolledChildLeft;
        int dy = childRect.top - scrolledChildTop;

        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            dx -= mOffset;
        } else {
            dy -= mOffset;
        }

        if (focusedChildVisible || (dx == 0 && dy == 0)) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }

    public void setSelectedItemOffset(int offset) {
        mOffset = offset;
    }
}
