/*
 * A TvRecyclerView that snaps an item's start edge to the list's padded start and reports
 * touch-mode selection to a listener. initView attaches ShortVideoSnapHelper and a scroll
 * listener. In touch mode, reaching idle reports the snapped child as selected; any other state
 * change reports the last selected view as unselected; horizontal movement reports the first
 * visible position. dispatchTouchEvent returns true without calling super, so touch events are not
 * passed on to the list or its children.
 */
package com.cyvenor.tv.shortvideo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

public class ShortVideoRecyclerView extends TvRecyclerView {

    private ShortVideoSnapHelper snapHelper;
    private TouchModeItemListener touchModeListener;
    /**
     * Holds the view reported in the last idle callback. It is passed to onItemUnselected when
     * scrolling resumes and stays null until the first idle.
     */
    private View lastSnappedView;

    public ShortVideoRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public ShortVideoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortVideoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the snap helper and scroll listener are attached whichever
     * constructor creates the view.
     */
    private void initView(Context context) {
        snapHelper = new ShortVideoSnapHelper();
        snapHelper.attachToRecyclerView(this);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isInTouchMode() || touchModeListener == null) {
                    return;
                }

                View snappedView;
                // The snapped item is taken to be child 0 when the first visible position is 0,
                // and child 1 otherwise. getChildAt indexes attached children, and
                // getChildAdapterPosition turns the chosen child into an adapter position.
                if (getFirstVisiblePosition() == 0) {
                    snappedView = getChildAt(0);
                } else {
                    snappedView = getChildAt(1);
                }
                int snapPosition = getChildAdapterPosition(snappedView);
                // Idle reports the current child as selected and remembers it. Dragging or
                // settling reports the previously remembered view with the newly computed
                // position, so the view and the index can refer to different items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    touchModeListener.onItemSelected(snappedView, snapPosition);
                    lastSnappedView = snappedView;
                } else {
                    touchModeListener.onItemUnselected(lastSnappedView, snapPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The dx check limits this to horizontal movement; scrolls that change only dy are
                // not reported.
                if (dx != 0 && isInTouchMode() && touchModeListener != null) {
                    touchModeListener.onScrollPositionChanged(getFirstVisiblePosition());
                }
            }
        });
    }

    public void setTouchModeItemSelectedListener(TouchModeItemListener touchModeListener) {
        this.touchModeListener = touchModeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    public static class ShortVideoSnapHelper extends LinearSnapHelper {

        private OrientationHelper verticalHelper;
        private OrientationHelper horizontalHelper;

        /**
         * Unlike LinearSnapHelper's default centering, this aligns the item's decorated start with
         * the padded start. For example, an item starting at 140 with 40 of padding gives a scroll
         * distance of 100. Any axis the layout manager cannot scroll gets 0.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // Linear layout managers snap along their scroll axis; any other layout manager falls
            // back to LinearSnapHelper's choice.
            if (layoutManager instanceof LinearLayoutManager) {
                if (layoutManager.canScrollHorizontally()) {
                    return findSnapViewInOrientation(layoutManager, getHorizontalHelper(layoutManager));
                } else {
                    return findSnapViewInOrientation(layoutManager, getVerticalHelper(layoutManager));
                }
            }

            return super.findSnapView(layoutManager);
        }

        private int distanceToStart(View targetView, OrientationHelper helper) {
            return helper.getDecoratedStart(targetView) -
                    helper.getStartAfterPadding();
        }

        private View findSnapViewInOrientation(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return super.findSnapView(layoutManager);
            }

            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            // When the last item is fully visible, no snap view is returned, so the end of the
            // list is not pulled back to align a start edge.
            boolean isLastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1;

            if (firstVisiblePosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition);
            // The first visible item is kept when its end edge is at least half its size from the
            // start and past 0. For example, an item 300 wide whose end is at 160 stays (160 >=
            // 150), while an end at 120 moves the snap to the next position.
            boolean isGreaterHalf = (helper.getDecoratedEnd(firstVisibleView) >=
                    helper.getDecoratedMeasurement(firstVisibleView) / 2);
            boolean hasVisibledEdge = (helper.getDecoratedEnd(firstVisibleView) > 0);
            if (isGreaterHalf & hasVisibledEdge) {
                return firstVisibleView;
            } else {
                if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() ==
                        layoutManager.getItemCount() - 1) {
                    return null;
                }
                // Returns null if the next position has no laid-out view, and then no snap
                // happens.
                return layoutManager.findViewByPosition(firstVisiblePosition + 1);
            }
        }

        /**
         * The helpers are created once on first use and cached. They stay bound to the first
         * layout manager passed in.
         */
        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }
    }

    /**
     * The two selection callbacks receive adapter positions. onScrollPositionChanged receives the
     * first visible position.
     */
    public interface TouchModeItemListener {

        void onItemSelected(View view, int i);

        void onItemUnselected(View view, int i);

        void onScrollPositionChanged(int i);
    }
}
