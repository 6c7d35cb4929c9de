/*
 * Pushes every RecyclerView item's right edge out by a fixed gap scaled from a base width of 42,
 * spacing items horizontally.
 */
package com.cyvenor.tv.pianku.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleManager;

public class RightSpaceDecoration extends RecyclerView.ItemDecoration {

    private final static int rightSpace = ScaleManager.getInstance().scaleWidth(42);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = rightSpace;
    }
}
