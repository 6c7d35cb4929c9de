/*
 * Puts a fixed gap after every item except the last: below each item in a vertical list, or to its
 * right in a horizontal one.
 */
package com.cyvenor.tv.shortvideo.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleManager;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;
    private int orientation = RecyclerView.VERTICAL; // 0 横向   1纵向

    public ItemSpacingDecoration(){
    }

    public ItemSpacingDecoration(int spacing, int orientation){
        // The raw spacing is always scaled with the width scaler, even for a vertical list; the
        // no-arg constructor keeps spacing at 0, so it adds no gap.
        this.spacing = ScaleManager.getInstance().scaleWidth(spacing);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // The test position < count - 1 leaves the last item with no gap.
        if(orientation == RecyclerView.VERTICAL && position < count - 1){
            outRect.bottom = spacing;
        } else if(orientation == RecyclerView.HORIZONTAL && position < count - 1){
            outRect.right = spacing;
        }
    }
}
