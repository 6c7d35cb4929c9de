/*
 * Adds a scaled bottom gap under each RecyclerView item through getItemOffsets, setting only the
 * bottom edge of the offset rect.
 */
package com.cyvenor.tv.pianku.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleManager;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {


    /**
     * Fixed once the class is loaded.
     */
    private static final int bottomSpace = ScaleManager.getInstance().scaleHeight(30);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpace;
    }
}
