/*
 * Vertical grid layout manager that, on each focus-driven rectangle request, scrolls so the
 * focused child (or a view chosen by ItemViewProvider) sits centred in the list, shifted by an
 * offset that ItemViewProvider gives per position. It first notifies a ChildFocusListener, then
 * scrolls at once, or smoothly with one of two interpolators depending on whether a key is being
 * held on a TvRecyclerView.
 */
package com.cyvenor.tv.channel.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.cyvenor.tv.channel.views.ItemViewProvider;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

/**
 * 频道栏目焦点布局
 */
public class ChannelGridLayoutManager extends GridLayoutManager {

    private ChildFocusListener focusListener;
    private ItemViewProvider offsetProvider;
    /**
     * Reused for every request to avoid allocating a Rect per focus change.
     */
    private Rect tempRect = new Rect();
    private Interpolator defaultInterpolator = new PowerOutInterpolator();
    private DistanceInterpolator distanceInterpolator = new DistanceInterpolator();

    public ChannelGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @SuppressWarnings("unused")
    public ChannelGridLayoutManager(Context context, int spanCount,
            int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @SuppressWarnings("unused")
    public ChannelGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
            boolean immediate, boolean focusedChildVisible) {
        if (child == null) {
            return false;
        }

        // The listener is called for every non-null child, before the scroll check and whether or
        // not a scroll follows.
        if (focusListener != null) {
            focusListener.onChildFocused(child);
        }

        int offset = 0;

        // 只处理竖直方向的偏移
        tempRect.setEmpty();
        View tempView = null;
        if (offsetProvider != null) {
            int pos = parent.getChildAdapterPosition(child);
            // The value named type is added to the scroll distance as an extra vertical shift.
            offset = offsetProvider.getViewType(pos); // 在特定type时，主动增加偏移
            tempView = offsetProvider.getView(pos, child); // 获取用于计算偏移的view
        }
        child = tempView != null ? tempView : child;
        // Mapping an emptied rect gives the view's top edge in parent coordinates.
        parent.offsetDescendantRectToMyCoords(child, tempRect);
        // Centering example: list height 1000, child height 200 and child top 600 give dy = 600 -
        // 400 + 0 = 200, so the list scrolls down 200 pixels.
        int dy = tempRect.top - (getHeight() - child.getHeight()) / 2 + offset;

        if (dy != 0) {
            if (immediate) {
                parent.scrollBy(0, dy);
            } else {
                // While a key is held, the distance-based interpolator is used; otherwise the
                // ease-out curve.
                if (isSmoothScrollEnabled(parent)) {
                    distanceInterpolator.setDistance(dy);
                    parent.smoothScrollBy(0, dy, distanceInterpolator);
                } else {
                    parent.smoothScrollBy(0, dy, defaultInterpolator);
                }
            }

            parent.postInvalidate();
            return true;
        }

        // Returning false tells the caller no scroll was needed.
        parent.postInvalidate();
        return false;
    }

    private boolean isSmoothScrollEnabled(RecyclerView parent) {
        return parent instanceof TvRecyclerView
                ? ((TvRecyclerView) parent).isKeyHolding()
                : false;
    }

    public void setOffsetProvider(ItemViewProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
    }

    public void setFocusListener(ChildFocusListener listener) {
        focusListener = listener;
    }

    private static class PowerOutInterpolator implements Interpolator {

        private final int power = 6;

        @Override
        public float getInterpolation(float input) {
            // Ease-out curve 1 - (1 - t)^6: at t = 0.5 it already gives 1 - 1/64 ≈ 0.984.
            return (float) (1.0f - Math.pow((1.0f - input), power));
        }
    }

    private static class DistanceInterpolator implements Interpolator {

        private final float speedFactor = 2.0f;
        private final int maxDistance;
        private int distance;

        private DistanceInterpolator() {
            // The reference distance is 1080 passed through ScaleManager.scaleHeight.
            maxDistance = ScaleManager.getInstance().scaleHeight(1080);
        }

        void setDistance(int distance) {
            this.distance = Math.abs(distance);
        }

        @Override
        public float getInterpolation(float input) {
            // A scroll of length maxDistance finishes at input 0.5 and a shorter one sooner, since
            // the value is capped at 1. A distance of 0 falls back to linear.
            return distance == 0 ? input
                    : Math.min(1.0f, maxDistance * input * speedFactor / distance);
        }
    }

    public interface ChildFocusListener {

        void onChildFocused(@NonNull View view);
    }

}
