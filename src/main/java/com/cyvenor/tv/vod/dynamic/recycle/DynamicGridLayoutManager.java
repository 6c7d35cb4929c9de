/*
 * Grid layout manager that, on focus changes, scrolls the focused item into place on the y axis.
 * When an ItemBoundsProvider reports a positive offset for the item's position, the item's top
 * goes that far below the top padding; otherwise the item is placed near the vertical center.
 * Non-immediate scrolls follow a sixth-power ease-out curve. It keeps the Recycler from the latest
 * layout pass so that recycleAllViews can later clear scrap and recycle attached views. It also
 * swallows index errors thrown during layout, and a failed focus search yields no view.
 */
package com.cyvenor.tv.vod.dynamic.recycle;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class DynamicGridLayoutManager extends GridLayoutManager {

    /**
     * Captured in onLayoutChildren. It stays null until the first layout pass, and while it is
     * null recycleAllViews does nothing.
     */
    private RecyclerView.Recycler recycler;

    private ItemBoundsProvider boundsProvider;
    /**
     * Reused on every focus request so no Rect is allocated each time; only its top is read.
     */
    private Rect itemRect = new Rect();

    private Interpolator mScrollInterpolator = new SextEaseOutInterpolator();
    public DynamicGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public DynamicGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public DynamicGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBoundsProvider(ItemBoundsProvider provider) {
        boundsProvider = provider;
    }

    // 1 - (1 - t)^6
    private static class SextEaseOutInterpolator implements Interpolator {
        private final int power = 6;
        @Override
        public float getInterpolation(float t) {
            // After this shift, -t equals 1 - t. So t = 0.5 gives 1 - 0.5^6 = 0.984375, meaning
            // most of the distance is covered early in the animation.
            t -= 1.0f;
            return (float)(1.0 - Math.pow(-t, power));
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate
            , boolean focusedChildVisible) {
        if (null != child) {
            int position = getPosition(child);

            int scrollY = 0;

            // An empty rect offset into parent coordinates gives the child's top-left corner
            // relative to the RecyclerView. The rect passed in by the caller is not used.
            itemRect.setEmpty();
            parent.offsetDescendantRectToMyCoords(child, itemRect);

            if (null != boundsProvider) {

                int offset = boundsProvider.getItemOffset(position);

                if (offset > 0) {
                     // Places the item's top offset pixels below the top padding. For example, top
                     // 600, padding 40 and offset 100 scroll by 460.
                     scrollY = itemRect.top - getPaddingTop() - offset;
                }
                else {
                    // Roughly centers the child. For example, height 1080, child height 300,
                    // bottom padding 0 and top 600 give 600 - (780 / 2) = 210.
                    int left = itemRect.top - ((getHeight() - child.getHeight()) - getPaddingBottom()) / 2;
                    scrollY = left;
                }
            }
            else {
                int left = itemRect.top - ((getHeight() - child.getHeight()) - getPaddingBottom()) / 2;
                scrollY = left;
            }

            // A zero distance skips scrolling and returns false, telling the caller that nothing
            // moved.
            if (scrollY != 0) {
                if (immediate) {
                    parent.scrollBy(0, scrollY);
                }
                else {
                    parent.smoothScrollBy(0, scrollY, mScrollInterpolator);
                }
                parent.postInvalidate();
                return true;
            }

            parent.postInvalidate();
        }
        return false;
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning null offers no fallback view when the normal focus search inside the list
        // finds none.
        return null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;

        try {
            // An IndexOutOfBoundsException thrown during layout is printed rather than propagated,
            // so this layout pass ends without crashing.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void recycleAllViews() {

        if (null != recycler) {
            // Scrap views are cleared first, then the attached views are removed and recycled.
            recycler.clear();
            removeAndRecycleAllViews(recycler);
        }
    }
}
