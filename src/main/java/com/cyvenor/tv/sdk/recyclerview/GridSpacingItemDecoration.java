package com.cyvenor.tv.sdk.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleManager;

/**
 * A {@link RecyclerView.ItemDecoration} that spaces the items of a grid evenly, column by column.
 * <p>With includeEdges, the outer left and right edges, the top of the first row and the bottom
 * of every item also get the spacing. Without it, spacing is only put between columns and
 * above every row but the first.</p>
 */
@SuppressWarnings("unused")
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int itemSpacing;
    private boolean includeEdges;

    /**
     * @param spanCount    GridLayoutManager's spanCount
     * @param spacingWidth item spacing, scaled by width
     * @param includeEdges Whether include the edge spacing
     */
    public GridSpacingItemDecoration(int spanCount, int spacingWidth, boolean includeEdges) {
        this.spanCount = spanCount;
        // Scaled once, here. Positions assume every item spans one column.
        this.itemSpacing = ScaleManager.getInstance().scaleWidth(spacingWidth);
        this.includeEdges = includeEdges;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: spanCount 3, spacing 30. With edges: columns get 30/10, 20/20, 10/30, so every
        // gap is 30. Without: 0/20, 10/10, 20/0. Each column loses the same width.
        int column = position % spanCount;
        if (includeEdges) {
            outRect.left = itemSpacing - column * itemSpacing / spanCount;
            outRect.right = (column + 1) * itemSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = itemSpacing;
            }
            outRect.bottom = itemSpacing;
        } else {
            outRect.left = column * itemSpacing / spanCount;
            outRect.right = itemSpacing - (column + 1) * itemSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = itemSpacing;
            }
        }
    }
}
