package com.cyvenor.tv.sdk.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps between the items of a linear list, along its orientation. With includeEdge the
 * first item gets the gap before it and the last one after it too.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;

    public SpaceItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean vertical = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL;
        int before = position == 0 ? (includeEdge ? space : 0) : 0;
        int after = position == count - 1 ? (includeEdge ? space : 0) : space;
        if (parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout()) {
            // A reversed list lays its first item out at the end, so the gaps change sides.
            int first = before;
            before = after;
            after = first;
        }
        if (vertical) {
            outRect.top = before;
            outRect.bottom = after;
        } else {
            outRect.left = before;
            outRect.right = after;
        }
    }
}
