/*
 * Item spacing for a LinearLayoutManager list. With the four-int constructor, inner items get half
 * the gap on each side, so neighbours add up to the full gap, while the first and last items get
 * edge space along the scrolling axis. With enableExcludeEdge, the last item's trailing offset is
 * derived from the screen size so that the item can scroll up to the leading edge space. Screen
 * size is read once, when the class loads.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;

public class TvItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Display size in pixels from AppContext, read once when the class loads.
     */
    private static final int sScreenWidth;
    private static final int sScreenHeight;

    static {
        final DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    private int mBottom;
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mHorEdgeSpace;
    private int mVerEdgeSpace;
    private boolean mEnableExcludeEdge;

    public TvItemDecoration(int horSpace, int verSpace, int horEdgeSpace, int verEdgeSpace) {
        // Integer halving drops odd pixels: horSpace 15 gives 7 per side, so 14 between items.
        this(new Rect(horSpace / 2, verSpace / 2, horSpace / 2, verSpace / 2),
                horEdgeSpace, verEdgeSpace);
    }

    public TvItemDecoration(Rect space, int horEdgeSpace, int verEdgeSpace) {
        mLeft = space.left;
        mRight = space.right;
        mTop = space.top;
        mBottom = space.bottom;
        mHorEdgeSpace = horEdgeSpace;
        mVerEdgeSpace = verEdgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemCount = parent.getAdapter().getItemCount();
        final int itemPos = parent.getChildAdapterPosition(view);
        // Assumes a LinearLayoutManager; any other layout manager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        int left = mLeft;
        int top = mTop;
        int right = mRight;
        int bottom = mBottom;

        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Only the first item gets the leading edge space; every other item gets the half gap.
            if (itemPos == 0) {
                left = mHorEdgeSpace;
            } else {
                left = mLeft;
            }

            if (itemPos == itemCount - 1) {
                if (mEnableExcludeEdge) {
                    if (view.getMeasuredWidth() == 0) {
                        // Not measured yet on its first layout; measure it so its real width is used.
                        final ViewGroup.LayoutParams lp = view.getLayoutParams();
                        view.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED), 0, lp.width),
                                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
                                        View.MeasureSpec.EXACTLY), parent.getPaddingTop() + parent.getPaddingBottom(),
                                        lp.height));
                    }
                    // When the list spans the screen, width 1920, edge 60 and item width 400 give
                    // 1460, which lets the last item scroll until it sits 60 px from the left.
                    right = sScreenWidth - mHorEdgeSpace - view.getMeasuredWidth();
                } else {
                    right = mHorEdgeSpace;
                }
            } else {
                right = mRight;
            }
        } else {
            if (itemPos == 0) {
                top = mVerEdgeSpace;
            } else {
                top = mTop;
            }

            if (itemPos == itemCount - 1) {
                if (mEnableExcludeEdge) {
                    // Same rule on the vertical axis, using the view's current measured height
                    // without measuring first.
                    bottom = sScreenHeight - mVerEdgeSpace - view.getMeasuredHeight();
                } else {
                    bottom = mVerEdgeSpace;
                }
            } else {
                bottom = mBottom;
            }
        }
        outRect.set(left, top, right, bottom);
    }

    /**
     * Read on each getItemOffsets call for the last item.
     */
    public void enableExcludeEdge(boolean enableExcludeEdge) {
        mEnableExcludeEdge = enableExcludeEdge;
    }
}
