/*
 * Adds horizontal drag and fling paging on top of the scrolling card container.
 * onInterceptTouchEvent claims a gesture once the finger travels farther than touchSlop from
 * ACTION_DOWN. onTouchEvent then moves the content with scrollTo and, on release, uses the fling
 * speed to animate to a neighbouring child through scrollToPage. Both handlers share downX and
 * touchState, and the Scroller comes from getScroller() so a running animation can be stopped when
 * a new touch begins.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * description: 支持触摸滑动的基础卡片
 **/
public class BasicCardTouchView extends BasicCardView {

    /**
     * 触摸状态，距离大于touchSlop被认为是滑动，否则是单击
     */
    private int touchState = 0;

    /**
     * 判断是滑动还是单击的距离阀值
     */
    private int touchSlop;
    /**
     * 拖动的速度跟踪器
     */
    private VelocityTracker velocityTracker;
    /**
     * 记录按下的位置
     */
    private float downX;

    /**
     * 用于实现拖动的平滑动画
     */
    private Scroller scroller;

    public BasicCardTouchView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Uses the inherited Scroller, so scrollToPage animations and the isFinished checks here
        // act on the same animation.
        scroller = getScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag is claimed, further moves are taken at once without measuring the distance
        // again.
        if (action == MotionEvent.ACTION_MOVE && touchState != 0) {
            return true;
        }
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int dis = (int) Math.abs(downX - x);
                if (dis > touchSlop) {
                    //判定为滑动
                    touchState = 1;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = x;
                // Touching down while a scroll animation is still running claims the gesture
                // immediately, so the moving content can be caught.
                touchState = scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = 0;
                break;
            default:
                break;
        }
        return touchState != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float ex = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = ex;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving right gives a positive mx and lowers the scroll offset.
                int mx = (int) (ex - downX);
                int orgX = getScrollX() - mx;
                int width = 0;
                if (getChildCount() > 0) {
                    View firstChild = getChildAt(0);
                    width = firstChild.getWidth();
                }
                // The upper bound treats every child as wide as the first: with 4 children 300
                // wide, 20 padding on each side and an 800-wide view, orgX may range 0..440; a
                // move that leaves that range is dropped rather than clamped, yet downX still
                // advances.
                if (orgX >= 0 && orgX <= width * getChildCount() + getPaddingLeft() + getPaddingRight() - getWidth()) {
                    scrollTo(orgX, 0);
                }
                downX = ex;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                break;
            case MotionEvent.ACTION_UP:
                // Units of 1000 give pixels per second; faster than 600 to the right pages back
                // one child, faster than 600 to the left pages forward one, and anything slower
                // leaves the content where the drag ended.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                int position;
                if (xVelocity > 600 && isValidPosition((position = getFirstVisibleChildPosition() - 1))) {
                    scrollToPage(position);
                } else if (xVelocity < -600 && isValidPosition((position = getFirstVisibleChildPosition() + 1))) {
                    scrollToPage(position);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchState = 0;
                break;
        }
        return true;
    }

    /**
     * 平滑滚动到某一个位置
     */
    public void scrollToPage(int position) {
        if (isValidPosition(position)) {
            int scrollX = 0;
            for (int i = 0; i < position; i++) {
                View child = getChildAt(i);
                scrollX += child.getMeasuredWidth();
            }
            // The target offset is the sum of the measured widths of the children before position;
            // for example, widths 300 and 250 put page 2 at 550.
            scroller.startScroll(getScrollX(), getScrollY(), scrollX - getScrollX(), getScrollY());
            invalidate();
        }
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < getChildCount();
    }

    /**
     * 获取第一个可见的节点的position
     */
    private int getFirstVisibleChildPosition() {
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 判断是否有一部分显示出来
            float x = child.getX();
            // A child counts as visible once its right edge passes the scroll offset; 0 is
            // returned when no child qualifies, including when there are no children.
            if ((x + child.getWidth()) > scrollX) {
                return i;
            }
        }
        return 0;
    }

}
