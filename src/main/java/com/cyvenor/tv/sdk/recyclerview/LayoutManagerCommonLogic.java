/*
 * Holds the scrolling and alignment rules that TvGridLayoutManager and TvLinearLayoutManager share
 * by forwarding requestChildRectangleOnScreen to scrollChildRectIntoView. Each request computes a
 * delta for the item that holds the child in one of two modes. Offset scroll always moves the
 * item's start to centerOffset. Alignment leaves the item alone while it sits inside the window
 * between centerOffset and edgeOffset, and otherwise moves it to the side of that window on the
 * parent edge it is nearer to. The delta is then applied at once with scrollBy or animated with
 * one of two interpolators. The offsets and mode flags are shared state: the align setters set
 * them, or, while center align is on, every request recomputes them from the child's size.
 */
package com.cyvenor.tv.sdk.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;

final class LayoutManagerCommonLogic {

    private ScrollDistanceInterpolator distanceInterpolator = new ScrollDistanceInterpolator();
    private Interpolator smoothInterpolator = new EaseOutInterpolator();
    private LinearLayoutManager layoutManager;
    /**
     * Only smoothScrollEnabled starts true, so a new instance uses alignment with both offsets at
     * 0 and scrolls only a partly hidden item, just until its near edge meets the parent's edge.
     */
    private boolean centerAlignEnabled, offsetScrollEnabled, smoothScrollEnabled = true;
    private int centerOffset = 0, edgeOffset = 0;
    private final int initialOffset = 0, trailingOffset = 0;

    /**
     * Reused by computeOffsetScrollDelta on every call instead of allocating a rect per request.
     */
    private Rect tempRect = new Rect();

    LayoutManagerCommonLogic(LinearLayoutManager lm) {
        this.layoutManager = lm;
    }

    /**
     * Returns whether a scroll was started. False means the item already sat where the current
     * mode wants it, or no containing item view was found, in which case both compute methods
     * return {0, 0}. The parent is invalidated in both cases.
     */
    boolean scrollChildRectIntoView(RecyclerView parent, View child, Rect rect, boolean immediate,
            boolean focused) {
        // Center align recomputes both offsets from this child's size before the delta is taken,
        // so items of different sizes each end up centred.
        if (centerAlignEnabled) {
            computeCenterOffset(child, parent);
        }
        int[] delta;
        if (offsetScrollEnabled) {
            delta = computeOffsetScrollDelta(parent, child);
        } else {
            delta = computeAlignOffsets(parent, child);
        }

        int dx = delta[0];
        int dy = delta[1];
        boolean handled = true;
        if (dx != 0 || dy != 0) {
            // The jump with scrollBy is used when the caller asks for an immediate scroll, or when
            // the parent is a TvRecyclerView whose key is held and smoothScrollEnabled is true;
            // every other case animates.
            if (immediate || shouldSmoothScroll(parent)) {
                parent.scrollBy(dx, dy);
            } else {
                // Reached with a TvRecyclerView only while a key is held and smoothScrollEnabled
                // is false; such scrolls get the distance-based interpolator, all other parents
                // the ease-out one.
                if (isTvRecyclerView(parent)) {
                    // adapt to multiple layout direction
                    if (isVerticalOrientation()) {
                        distanceInterpolator.setDistance(dy);
                    } else {
                        distanceInterpolator.setDistance(dx);
                    }
                    // The single shared distanceInterpolator must have received this request's
                    // distance along the scrolling axis just above, because its curve depends on
                    // it.
                    parent.smoothScrollBy(dx, dy, distanceInterpolator);
                } else {
                    parent.smoothScrollBy(dx, dy, smoothInterpolator);
                }
            }
            parent.postInvalidate();
        } else {
            parent.postInvalidate();
            handled = false;
        }
        return handled;
    }

    private boolean shouldSmoothScroll(RecyclerView parent) {
        return isTvRecyclerView(parent) && smoothScrollEnabled;
    }

    private boolean isTvRecyclerView(RecyclerView parent) {
        // Requires both the type and a key currently held, so a TvRecyclerView with no held key is
        // treated like any other RecyclerView here.
        return parent instanceof TvRecyclerView && ((TvRecyclerView) parent).isKeyHolding();
    }

    /**
     * Compute the center offset of the RecyclerView.
     */
    private void computeCenterOffset(View child, RecyclerView parent) {
        // With a missing view or parent the previous offsets stay in force.
        if (child == null || parent == null) {
            return;
        }

        int childLength;
        if (!isVerticalOrientation()) {
            childLength = parent.getWidth() - child.getWidth();
        } else {
            childLength = parent.getHeight() - child.getHeight();
        }
        // Both offsets become half the free space, so the alignment window shrinks to the single
        // centred spot. Example: parent width 1920 and child width 400 give 1520 / 2 = 760, and
        // only a left edge of 760 (right gap 1920 - 1160 = 760) passes the no-scroll test. A child
        // wider than the parent gives a negative offset.
        centerOffset = childLength / 2;
        edgeOffset = centerOffset;
    }

    private boolean isVerticalOrientation() {
        return layoutManager != null && LinearLayoutManager.VERTICAL == layoutManager.getOrientation();
    }

    /**
     * Compute offset delta between the child view rect and the center.
     * When the view is near edge, the delta will be offsets to make it align to the edges.
     */
    private int[] computeAlignOffsets(RecyclerView parent, View child) {
        int[] out = new int[2];
        // The child may be a descendant of the item; it is the item view's own bounds that get
        // aligned. When the child is in no item, both deltas stay 0.
        View view = layoutManager.findContainingItemView(child);
        if (view != null) {
            int dx = 0;
            int dy = 0;
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                int distanceToStart = Math.abs(view.getLeft());
                int distanceToEnd = Math.abs(view.getLeft() + view.getWidth() - parent.getWidth());
                // No scroll while the item's start is at least centerOffset from the parent's
                // start and its end at least edgeOffset from the parent's end; otherwise whichever
                // parent edge the item's start or end is closer to decides the side that gets
                // aligned.
                if (view.getLeft() >= centerOffset && (parent.getWidth() - view.getRight()) >= edgeOffset) {
                    dx = 0;
                } else if (distanceToStart <= distanceToEnd) {
                    // Moves the item's start to centerOffset. Example: centerOffset 100 and left
                    // 50 give dx = -50, scrolling content right by 50 so the left edge lands on
                    // 100.
                    dx = view.getLeft() - centerOffset;
                } else {
                    // Moves the item's end to edgeOffset from the parent's end. Example: parent
                    // width 1920, edgeOffset 100, item left 1700 and width 300 give dx = 1700 -
                    // 1520 = 180, leaving its right edge at 1820.
                    dx = view.getLeft() - (parent.getWidth() - edgeOffset - view.getWidth());
                }
            } else {
                int distanceToStart = Math.abs(view.getTop());
                int distanceToEnd = Math.abs(view.getTop() + view.getHeight() - parent.getHeight());
                if (view.getTop() >= centerOffset && (parent.getHeight() - view.getBottom()) >= edgeOffset) {
                    dy = 0;
                } else if (distanceToStart <= distanceToEnd) {
                    dy = view.getTop() - centerOffset;
                } else {
                    dy = view.getTop() - (parent.getHeight() - edgeOffset - view.getHeight());
                }
            }
            out[0] = dx;
            out[1] = dy;
        }
        return out;
    }

    /**
     * Compute offset delta between the child view rect and the center.
     * Item will center to a offset position once this is enabled, event though it is already in the center.
     */
    private int[] computeOffsetScrollDelta(RecyclerView parent, View child) {
        int[] out = new int[2];
        View v = layoutManager.findContainingItemView(child);
        if (v != null) {
            // Emptied so the offset call yields the item's top-left corner in the parent's
            // coordinates instead of adding to an old rect.
            tempRect.setEmpty();
            parent.offsetDescendantRectToMyCoords(v, tempRect);

            final int parentLeft = parent.getScrollX();
            final int parentTop = parent.getScrollY();
            // Subtracting the parent's own scroll offset gives the item's position relative to
            // what is shown.
            int dx = tempRect.left - parentLeft;
            int dy = tempRect.top - parentTop;
            // Only the scrolling axis is shifted by centerOffset, so the item's start is moved to
            // centerOffset even when it already sits inside the window. Example: left 400 with
            // centerOffset 760 gives dx = -360.
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dx -= centerOffset;
            } else {
                dy -= centerOffset;
            }
            out[0] = dx;
            out[1] = dy;
        }
        return out;
    }

    /**
     * Sets a fixed alignment offset, that will be applied while running a child view alignment,
     * and switches to offset scroll. Calling this method will also disable dynamic align.
     */
    void setAlignOffset(int alignOffset) {
        // setAlignEnabled(false) also clears offsetScrollEnabled, so offset scroll must be
        // switched on after it; edgeOffset plays no part in computeOffsetScrollDelta.
        setAlignEnabled(false);
        centerOffset = alignOffset;
        edgeOffset = 0;
        offsetScrollEnabled = true;
    }

    /**
     * Sets fixed alignment offsets, that will be applied while running a child view alignment.
     * Calling this method will also disable dynamic align.
     *
     * @param alignOffset    offset from the start edge.
     * @param pivotOffset    offset from the end edge.
     */
    void setAlignOffsets(int alignOffset, int pivotOffset) {
        // Leaves offsetScrollEnabled false, so these two offsets bound the no-scroll window used
        // by computeAlignOffsets.
        setAlignEnabled(false);
        centerOffset = alignOffset;
        edgeOffset = pivotOffset;
    }

    /**
     * Enable or disable center align together with offset scroll. Both are disabled by default.
     */
    void setAlignEnabled(boolean enabled) {
        // Both flags move together. Turning this on makes each request recompute centred offsets
        // and then use offset scroll; turning it off falls back to alignment with whatever offsets
        // were last set or computed.
        centerAlignEnabled = enabled;
        offsetScrollEnabled = enabled;
    }

    /**
     * With no view, no focus is requested; the item is only brought into view.
     */
    void scrollAndAlignToPosition(int position) {
        scrollToPositionAndFocus(position, null);
    }

    /**
     * Uses the current centerOffset as the start offset of the jump.
     */
    void scrollToPositionAndFocus(int position, View view) {
        scrollToPositionWithOffsetAndFocus(position, centerOffset, view);
    }

    void scrollToPositionWithOffsetAndFocus(final int position, final int offset, View view) {
        if (layoutManager != null) {
            // Only jumps when the item is not laid out yet; an item that is already attached is
            // left where it is, whatever its offset.
            if (layoutManager.findViewByPosition(position) == null) {
                layoutManager.scrollToPositionWithOffset(position, offset);
            }
            if (view != null) {
                // 在下一帧再查找目标View并请求焦点
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the item is still not laid out on that pass, focus is not requested
                        // and only the log records it.
                        View targetView = layoutManager.findViewByPosition(position);
                        Logger.d("LayoutManagerCommonLogic", "targetView == null ? : " + (targetView == null));
                        if (targetView != null) {
                            targetView.requestFocus();
                        }
                    }
                });
            }
        }
    }

    /**
     * Read only by shouldSmoothScroll, so it only matters while a TvRecyclerView reports a held
     * key.
     */
    void setSmoothScrollEnabled(boolean smoothScrollEnabled) {
        this.smoothScrollEnabled = smoothScrollEnabled;
    }

    /**
     * Ease-out interpolator for smooth scrolling.
     */
    public static class EaseOutInterpolator implements Interpolator {
        /**
         * Evaluates to an exponent of 6.
         */
        private final int power = (int) (1.5f * 4);

        @Override
        public float getInterpolation(float input) {
            // 1 - (1 - t)^6: at t = 0.5 the progress is already 1 - 1/64, about 0.98, so most of
            // the movement happens early.
            return (float) (1 - Math.pow(1 - input, power));
        }
    }

    /**
     * Makes scroll progress grow linearly at a rate set by the distance and then hold at 1, so
     * short scrolls finish early in the animation.
     */
    public static class ScrollDistanceInterpolator implements Interpolator {
        private final float speedFactor = 2.0f;
        private int currentDistance;
        /**
         * Scaled value of 1080 from ScaleManager.scaleHeight, fixed at construction.
         */
        private final int scaledWidth;

        public ScrollDistanceInterpolator() {
            scaledWidth = ScaleManager.getInstance().scaleHeight(1080);
        }

        public void setDistance(int distance) {
            // Stored as a magnitude, so the direction of the scroll has no effect.
            currentDistance = Math.abs(distance);
        }

        @Override
        public float getInterpolation(float input) {
            // Progress = min(1, scaledWidth * t * 2 / distance). Example: scaledWidth 1080 and
            // distance 540 reach 1 at t = 0.25; a distance of 0 falls back to linear t.
            return currentDistance != 0 ?
                Math.min(1.0f, (scaledWidth * input * speedFactor) / currentDistance) : input;
        }
    }
}
