/*
 * Adds a trailing gap to every item through getItemOffsets: on the bottom for vertical lists and
 * on the right for horizontal ones.
 */
package com.cyvenor.tv.vod.dynamic.recycle;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleManager;

/**
 * 按方向在每个item后面留出固定间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;
    private int orientation = RecyclerView.VERTICAL;

    public SpaceItemDecoration() {

    }

    public SpaceItemDecoration(int spacing, int orientation) {
        // The value is scaled with scaleWidth even when the list is vertical. The no-arg
        // constructor keeps spacing at 0, so it adds no gap.
        this.spacing = ScaleManager.getInstance().scaleWidth(spacing);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Any orientation value other than VERTICAL or HORIZONTAL leaves outRect unchanged.
        if (orientation == RecyclerView.VERTICAL) {
            // 画间隔
            outRect.bottom = spacing;
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.right = spacing;
        }
    }
}
