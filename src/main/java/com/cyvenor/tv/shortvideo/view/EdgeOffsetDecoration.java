/*
 * Pads the two ends of a RecyclerView list along one axis. The last item gets trailing space equal
 * to one full screen plus its own current size, and the first item can get a fixed leading offset.
 * The screen size is read once in the constructor from the app-wide display metrics and kept in
 * final fields, so a later change in screen size is not picked up.
 */
package com.cyvenor.tv.shortvideo.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.SystemUtil;

/**
 * RecyclerView的边界偏移，可支持边界不同偏移量
 */
public class EdgeOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int screenWidth;
    private final int screenHeight;
    private final int orientation;
    /**
     * Only a value above zero is applied to the first item; zero or a negative value leaves the
     * leading edge untouched.
     */
    private int startOffset;

    /**
     * 单边不同偏移量
     *
     * @param orientation 支持横向竖向
     */
    public EdgeOffsetDecoration(int orientation) {
        this(orientation, 0);
    }

    /**
     * 末端额外留出一屏的偏移，前端按startOffset偏移
     *
     * @param orientation 支持横向竖向
     * @param startOffset 列表前端对齐偏移
     */
    public EdgeOffsetDecoration(int orientation, int startOffset) {
        this.orientation = orientation;
        this.startOffset = startOffset;
        DisplayMetrics metrics = SystemUtil.getDisplayMetrics(AppContext.getContext());
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // This is the layout position, not the adapter position, so it is compared against the
        // layout manager's item count below.
        int position = params.getViewLayoutPosition();
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // The last-item case is checked first, so in a one-item list, where position 0 is also the
        // last, only the trailing space is set and the start offset is skipped.
        if (position == lm.getItemCount() - 1) {
            if (orientation == RecyclerView.HORIZONTAL) {
                // Example: a 1920px-wide screen and a 300px-wide item give a right offset of
                // 2220px; a view that has not been laid out yet reports width 0.
                outRect.right = screenWidth + view.getWidth();
            } else {
                outRect.bottom = screenHeight + view.getHeight();
            }
        } else if (position == 0 && startOffset > 0) {
            if (orientation == RecyclerView.HORIZONTAL) {
                outRect.left = startOffset;
            } else {
                outRect.top = startOffset;
            }
        }
    }
}
