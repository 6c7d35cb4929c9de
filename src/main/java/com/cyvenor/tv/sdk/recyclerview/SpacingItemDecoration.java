package com.cyvenor.tv.sdk.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleManager;

/**
 * A {@link RecyclerView.ItemDecoration} to apply the same spacing to all items:
 * top and bottom for a vertical list, left and right for a horizontal one.
 */
@Deprecated
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean vertical;

    /**
     * Zero spacing, vertical.
     */
    public SpacingItemDecoration() {
        spacing = 0;
        vertical = true;
    }

    /**
     * Vertical SpacingItemDecoration with spacing pixel.
     *
     * @param spacing pixel size
     */
    public SpacingItemDecoration(int spacing) {
        this(spacing, true);
    }

    /**
     * SpacingItemDecoration with spacing pixel and a orientation.
     *
     * @param spacing  pixel size
     * @param vertical <code>true</code> if it's vertical scrolling RecyclerView, <code>false</code> if is horizontal scrolling.
     */
    public SpacingItemDecoration(int spacing, boolean vertical) {
        // Scaled by width even for vertical spacing.
        this.spacing = ScaleManager.getInstance().scaleWidth(spacing);
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the full spacing on both sides, so neighbours end up twice apart.
        // Example: 10 gives 20 between items and 10 at the ends.
        if (vertical) {
            outRect.bottom = spacing;
            outRect.top = spacing;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
