/*
 * Auto-scrolls a view while a hover or touch pointer rests in a band at its start or end edge.
 * handleMotionEvent tests each event against the edges given by a ScrollCallback and posts a
 * message to the handler; the handler calls performScroll and re-posts itself every 100 ms for as
 * long as the view can still move that way. The pending message doubles as the running flag, so
 * repeated events inside an edge do not start a second loop. Leaving both edges, or a hover exit,
 * clears the queue and reports onScrollEnd. Nothing happens until setCallback supplies a callback.
 */
package com.cyvenor.tv.lib.scale;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

/**
 * 指针停留在滚动控件首尾边缘区域时自动滚动的辅助器
 */
public class FocusScrollHelper {

    /**
     * Scaled once when the class loads, so ScaleManager must already hold its factors by then, and
     * later scale changes are not picked up. The band depth and the per-tick step both use the
     * height scale, for horizontal scrolling too.
     */
    private static final int triggerSize = ViewDrawUtils.scaleHeight(80);
    private static final int scrollStep = ViewDrawUtils.scaleHeight(300);

    /**
     * Only message type used; arg1 carries the direction, 1 for the start edge and 2 for the end
     * edge.
     */
    private static final int MSG_WHAT = 1;

    private ScrollCallback callback;

    private boolean scrolling;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this helper; that thread must have a looper, and scrolling runs on it.
     */
    @NonNull
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null && msg.what == MSG_WHAT) {
                // arg1 == 1 scrolls toward the start (negative step); any other value, here 2,
                // scrolls toward the end.
                boolean scrolled = performScroll(1 == msg.arg1);
                if (scrolled) {
                    scrolling = true;
                    Message m = Message.obtain();
                    m.what = MSG_WHAT;
                    m.arg1 = msg.arg1;
                    // The new message keeps the direction and stays queued for 100 ms, during
                    // which hasMessages is true and edge events are not treated as new triggers.
                    // When performScroll fails nothing is re-posted, so the next event inside an
                    // edge can start a fresh loop.
                    sendMessageDelayed(m, 100);
                } else {
                    scrolling = false;
                }
            }
        }
    };

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public void handleMotionEvent(MotionEvent ev) {
        if (callback == null || ev == null) {
            return;
        }

        // The start edge is tested first; the end loop can only start for an event that is not a
        // new start trigger.
        final boolean onStart = isStartEdgeTrigger(ev);
        if (onStart) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT;
            msg.arg1 = 1;
            handler.sendMessage(msg);

        } else {
            boolean onEnd = isEndEdgeTrigger(ev);

            if (onEnd) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT;
                msg.arg1 = 2;
                handler.sendMessage(msg);
            } else {
                // Also reached for events inside an edge while a loop is pending; those do not
                // count as an exit unless the action is ACTION_HOVER_EXIT, so the running loop
                // continues.
                boolean exited = isTouchExited(ev);
                if (exited) {
                    handler.removeCallbacksAndMessages(null);
                    // onScrollEnd is called on every exit event, even when no scroll loop was
                    // running.
                    callback.onScrollEnd();
                    scrolling = false;
                }
            }
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Cancels any pending scroll tick and reports onScrollEnd to a set callback, whether or not
     * scrolling was in progress.
     */
    public void reset(){
        // clear
        handler.removeCallbacksAndMessages(null);
        scrolling = false;
        if (callback != null) {
            callback.onScrollEnd();
        }
    }

    // == Private Method =========================================================================

    private boolean isStartEdgeTrigger(@NonNull MotionEvent ev) {
        return !handler.hasMessages(MSG_WHAT) && isInStartEdge(ev);
    }

    private boolean isEndEdgeTrigger(@NonNull MotionEvent ev) {
        return !handler.hasMessages(MSG_WHAT) && isInEndEdge(ev);
    }

    private boolean isTouchExited(@NonNull MotionEvent ev) {
        return (!isInEndEdge(ev) && !isInStartEdge(ev)) || ev.getAction() == MotionEvent.ACTION_HOVER_EXIT;
    }

    /**
     * The start band covers getStartOffset through getStartOffset + triggerSize inclusive, on y
     * when vertical and on x otherwise. Example: offset 20 with a triggerSize of 80 gives the
     * range 20..100.
     */
    private boolean isInStartEdge(@NonNull MotionEvent ev) {
        boolean ret = false;
        if (callback != null) {
            float x = ev.getX();
            float y = ev.getY();
            if ((callback.isVertical() && y >= callback.getStartOffset() && y <= triggerSize + callback.getStartOffset())
                    || (!callback.isVertical() && x >= callback.getStartOffset() && x <= triggerSize + callback.getStartOffset())) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * The end band is measured back from the view's current height or width, from size -
     * triggerSize - getEndOffset to size - getEndOffset. Example: height 1080, endOffset 0 and
     * triggerSize 80 give y in 1000..1080. Since the bounds come from the view's own size, event
     * coordinates must be relative to the scroll view.
     */
    private boolean isInEndEdge(@NonNull MotionEvent ev) {
        boolean ret = false;
        if (callback != null) {
            float x = ev.getX();
            float y = ev.getY();
            if ((callback.isVertical() && y >= callback.getScrollView().getHeight() - triggerSize - callback.getEndOffset()
                    && y <= callback.getScrollView().getHeight() - callback.getEndOffset())
                    || (!callback.isVertical() && x >= callback.getScrollView().getWidth() - triggerSize - callback.getEndOffset()
                    && x <= callback.getScrollView().getWidth() - callback.getEndOffset())) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Moves one scrollStep toward the requested edge only when the view reports that it can still
     * scroll that way; the returned flag decides whether the handler loop keeps going.
     */
    private boolean performScroll(boolean scrollStart) {
        boolean scrolled = false;
        if (callback != null) {

            // vertical
            if (callback.isVertical()) {
                if (!scrollStart && canScrollForward()) {
                    callback.scrollBy(0, scrollStep);
                    scrolled = true;
                } else if (scrollStart && canScrollBackward()) {
                    callback.scrollBy(0, -scrollStep);
                    scrolled = true;
                }
            } else {

                // horizontal
                if (!scrollStart && canScrollForward()) {
                    callback.scrollBy(scrollStep, 0);
                    scrolled = true;
                } else if (scrollStart && canScrollBackward()) {
                    callback.scrollBy(-scrollStep, 0);
                    scrolled = true;
                }
            }
        }

        return scrolled;
    }

    /**
     * Direction 1 asks whether the view can scroll further down or right; canScrollBackward uses
     * -1 for up or left.
     */
    private boolean canScrollForward() {
        boolean ret = false;

        if (callback != null) {
            @NonNull View view = callback.getScrollView();

            if ((callback.isVertical() && view.canScrollVertically(1))
                    || (!callback.isVertical() && view.canScrollHorizontally(1))) {
                ret = true;
            }
        }

        return ret;
    }

    private boolean canScrollBackward() {
        boolean ret = false;

        if (callback != null) {
            @NonNull View view = callback.getScrollView();

            if ((callback.isVertical() && view.canScrollVertically(-1))
                    || (!callback.isVertical() && view.canScrollHorizontally(-1))) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Supplies the orientation, the edge insets and the target view, and performs the scroll
     * itself; scrollBy receives pixel deltas with the unused axis set to 0.
     */
    public interface ScrollCallback {

        /**
         * 是否是垂直方向的
         */
        boolean isVertical();

        int getStartOffset();

        int getEndOffset();

        @NonNull View getScrollView();

        void scrollBy(int x, int y);

        void onScrollEnd();
    }
}
