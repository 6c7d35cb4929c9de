/*
 * Adds touch scrolling to the card list. A vertical drag beyond the touch slop is taken from the
 * children, the content follows the finger, and on release the list snaps to a row index chosen by
 * the fling velocity. The snap runs through the inherited scroller, so computeScroll animates it
 * and scroll listeners hear its start and finish. currentIndex records the last snap target and is
 * the base for the next one.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 1. 实现TouchScrollView, 支持触屏上下滚动
 */
public class VerticalCardTouchScrollView extends VerticalCardScrollView {
    private float lastTouchX, lastTouchY;
    private VelocityTracker velocityTracker;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private int touchState = SCROLL_STATE_IDLE;
    private int touchSlop;
    private int currentIndex;

    public VerticalCardTouchScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setClickable(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a drag has started, later moves are intercepted without further checks.
        boolean ret = touchState != SCROLL_STATE_IDLE;
        int action = event.getAction();
        if (action != MotionEvent.ACTION_MOVE || touchState == SCROLL_STATE_IDLE) {
            float touchY = event.getY();
            float touchX = event.getX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Movement is measured from the down position, because this method does not
                    // update the last touch point on moves.
                    final int diffY = (int) Math.abs(lastTouchY - touchY);
                    final int diffX = (int) Math.abs(lastTouchX - touchX);
                    if (diffX > diffY) {   // Moving horizontally, not intercept it
                        ret = false;
                        break;
                    }
                    if (diffY > touchSlop) {
                        touchState = SCROLL_STATE_TOUCH_SCROLL;
                        ret = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = touchX;
                    lastTouchY  = touchY;
                    // A touch that lands during a running snap counts as a drag at once, so the
                    // next event is intercepted; the down itself still goes to the children.
                    touchState = scroller.isFinished() ? SCROLL_STATE_IDLE : SCROLL_STATE_TOUCH_SCROLL;
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchState = SCROLL_STATE_IDLE;
                    break;
                default:
                    break;
            }
            ret = touchState != SCROLL_STATE_IDLE;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final float touchY = event.getY();
        final float touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // This marks the scroller finished, so CallbackScroller reports a finish on
                    // the next computeScroll and the finger takes over.
                    scroller.abortAnimation();
                }
                lastTouchY = touchY;
                lastTouchX = touchX;
                break;
            case MotionEvent.ACTION_MOVE: {
                int dy = (int) (touchY - lastTouchY);
                int toScrollY = getScrollY() - dy;
                // The content moves opposite the finger and is clamped to 0 through height × (rows
                // − 1): with height 500 and 4 rows, a move to 1600 is skipped, but the last touch
                // point still advances.
                if (toScrollY >= 0 && toScrollY <= (getHeight() * (getChildCount() - 1))) {
                    scrollTo(0, toScrollY);
                }
                lastTouchX = touchX;
                lastTouchY = touchY;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                scrollToIndex(getCurrentIndex());
                touchState = SCROLL_STATE_IDLE;
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second; past 600 either way the list moves one row,
                // toward the previous row for a finger moving down, and otherwise it settles on
                // the current row.
                velocityTracker.computeCurrentVelocity(1000);
                final float velocityY = velocityTracker.getYVelocity();

                if (velocityY > 600 && isValidIndex(getCurrentIndex() -1)) {
                    // flick down
                    scrollToIndex(getCurrentIndex() - 1);
                } else if (velocityY < -600 &&  isValidIndex(getCurrentIndex() + 1)) {
                    // flick up
                    scrollToIndex(getCurrentIndex() + 1);
                } else {
                    // 安全就位
                    scrollToIndex(getCurrentIndex());
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                touchState = SCROLL_STATE_IDLE;
                break;
        }
        return true;
    }

    /**
     * 2. 触摸滚动到指定Index位置
     */
    public void scrollToIndex(int indexDest) {
        if(isValidIndex(indexDest)) {
            int verticalY = 0;
            // The target is the sum of measured heights of the rows before it, without margins:
            // 300 px rows and index 2 give 600, so from scrollY 450 the scroll covers 150.
            for(int i=0; i<indexDest; i++) {
                View child = getChildAt(i);
                verticalY = verticalY + child.getMeasuredHeight();
            }

            scroller.startScroll(getScrollX(), getScrollY(), getScrollX(), verticalY - getScrollY());
            // The index is recorded as the snap starts, so the next flick counts from this row
            // whatever the drag did in between.
            currentIndex = indexDest;
            // Schedules a draw, whose computeScroll steps the new scroll.
            invalidate();
        }
    }

    /**
     * 2.1 获取当前滚动位置的index
     */
    private int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 2.1.1 判断index是否合法
     */
    private boolean isValidIndex(int index) {
        return (index >= 0 && index < getChildCount());
    }
}
