/*
 * Turns touches on a view into gesture actions and sends each one to a player callback as a touch
 * event. onTouch passes every event to a GestureDetector, which calls back into this class. A tap
 * sends a click, and a second tap within 300 ms also sends a double click. A scroll becomes either
 * a horizontal action or a vertical action chosen by screen zone. The scroll direction is fixed by
 * the first scroll of a gesture and cleared when the finger lifts. setPlayerListener must be
 * called before any touch arrives, because it creates the detector that onTouch uses.
 */
package com.cyvenor.tv.lib.coreplayer.player.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;

/**
 * 手势事件处理类
 */
public class GestureHandler implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

    /**
     * 滑动事件触发阀值
     */
    private final float scrollThreshold = 0.5f;

    /**
     * 手指滑动惯性事件触发阀值
     */
    private final float flingThreshold = 0.5f;

    /**
     * 右侧划动区间阀值
     */
    private final float rightZoneRatio = 0.65f;

    /**
     * 中间划动区间阀值
     */
    private final float centerZoneRatio = 0.45f;

    /**
     * 双击事件间隔
     */
    private final long doubleClickInterval = 300;

    // 滑动类型 横向
    private final int scrollHorizontal = 1;
    // 滑动类型 竖向
    private final int scrollVertical = 2;

    private GestureDetector gestureDetector;
    /**
     * Time of the last tap that has not yet been paired into a double click. It is set to 0 after
     * a double click, so a third quick tap starts a new pair.
     */
    private long lastClickTime = 0;
    private PlayerCallback playerListener;

    /**
     * 滑动方向
     */
    private int scrollDirection = 0;


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // ACTION_UP is checked after the detector has seen the event, so the last scroll of a
        // gesture still uses the locked direction before it is cleared.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            scrollDirection = 0;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public void setPlayerListener(PlayerCallback playerListener) {
        this.playerListener = playerListener;
        // A new detector is built on every call, which drops any gesture state held by the
        // previous detector.
        gestureDetector = new GestureDetector(this);
    }

    private void dispatchEvent(PlayerEvent event, Object... objs) {
        if (playerListener != null) {
            playerListener.onEvent(event, objs);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Every tap sends EVENT_CLICK first, so a double tap produces click, click, double click.
        // For example, taps at 1000 and 1250 ms are 250 ms apart, which is under 300, so the
        // second tap also sends EVENT_DOUBLE_CLICK and resets lastClickTime to 0. A third tap at
        // 1400 ms is then measured against 0, so it only records its time.
        dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_CLICK);
        // 直接处理双击事件
        long now = System.currentTimeMillis();
        if (now - lastClickTime < doubleClickInterval) {
            dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_DOUBLE_CLICK);
            lastClickTime = 0;
        } else {
            lastClickTime = now;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null) {
            // Screen width is 1920 design units scaled to the device. range is the gesture's
            // starting X as a fraction of that width.
            int screenWidth = ScaleManager.getInstance().scaleWidth(1920);
            float range = e1.getX() / screenWidth;
            int offsetX = (int) Math.abs(e1.getX() - e2.getX());
            int offsetY = (int) Math.abs(e1.getY() - e2.getY());
            // 锁定方向
            if (scrollDirection == 0) {
                // The first scroll callback of a gesture fixes the direction from the total
                // offset, and a tie counts as vertical. The direction stays fixed until onTouch
                // clears it on ACTION_UP.
                if (offsetX > offsetY) {
                    scrollDirection = scrollHorizontal;
                } else {
                    scrollDirection = scrollVertical;
                }
            }

            if (scrollDirection == scrollHorizontal) {
                // Within a horizontal gesture, a step that moves more vertically than horizontally
                // is ignored; it does not change the direction.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                if (offsetX <= scrollThreshold || Math.abs(distanceX) <= scrollThreshold) {
                    return false;
                }
                // distanceX is the previous X minus the current X, so a positive value means the
                // finger moved left.
                if (distanceX > 0) {
                    dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_SCROLL_LEFT);
                } else {
                    dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_SCROLL_RIGHT);
                }
            } else {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    return false;
                }
                // A positive distanceY means the finger moved up. The starting X selects the zone:
                // range above 0.65 is right, above 0.45 is centre, and anything lower is left. For
                // example, a gesture starting at x 1000 on a 1920-wide screen gives about 0.52,
                // which is the centre zone.
                if (distanceY > 0 && Math.abs(distanceY) > scrollThreshold) {
                    if (range > rightZoneRatio) {
                        dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_RIGHT_SCROLL_UP);
                    } else if (range > centerZoneRatio) {
                        dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_CENTER_SCROLL_UP);
                    } else {
                        dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_LEFT_SCROLL_UP);
                    }
                } else if (Math.abs(distanceY) > scrollThreshold) {
                    if (range > rightZoneRatio) {
                        dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_RIGHT_SCROLL_DOWN);
                    } else if (range > centerZoneRatio) {
                        dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_CENTER_SCROLL_DOWN);
                    } else {
                        dispatchEvent(PlayerEvent.EVENT_TYPE_TOUCH_EVENT, GestureAction.EVENT_LEFT_SCROLL_DOWN);
                    }
                }
            }
        }
        // Each scroll callback that passes the checks sends one action, so a long drag sends many
        // actions.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


}
