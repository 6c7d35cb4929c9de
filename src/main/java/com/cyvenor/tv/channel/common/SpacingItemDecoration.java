/*
 * Adds horizontal spacing to RecyclerView items. Every item gets spacing on its left and right,
 * except the first adapter position, which gets none on the left, and the last, which gets none on
 * the right. Inner gaps are twice the spacing and the outer edges stay flush: with spacing 8 and
 * three items, the offsets are (0,8), (8,8), (8,0).
 */
package com.cyvenor.tv.channel.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isFirstItem(parent, view)) {
            outRect.left = 0;
        } else {
            outRect.left = spacing;
        }
        if (isLastItem(parent, view)) {
            outRect.right = 0;
        } else {
            outRect.right = spacing;
        }
    }

    private boolean isFirstItem(RecyclerView parent, View view) {
        return parent != null && parent.getChildAdapterPosition(view) == 0;
    }

    private boolean isLastItem(RecyclerView parent, View view) {
        // Without an adapter no item counts as last, so the final item keeps its right spacing.
        return parent != null && parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

}
