/*
 * ViewPager with its key-based paging turned off and a switch to stop swipe interception. Unless
 * setDispatchTabTouchEvent(true) is set, it drops a down-touch that lands in the strip formed by
 * the status bar and the top area.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

public class ChannelViewPager extends ViewPager {

    private boolean dispatchTabTouchEvent = false;
    private boolean swipeEnabled = true;
    private int touchLimitY;
    public ChannelViewPager(Context context) {
        super(context);
        initTouchLimit(context);
    }


    public ChannelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchLimit(context);
    }

    private void initTouchLimit(Context c) {
        int top = 0;
        // Looks up the system status_bar_height dimension; top stays 0 if it is not found.
        int topId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (topId > 0) {
            top = getResources().getDimensionPixelSize(topId);
        }
        // 状态栏加顶部区域内的按下事件不分发给页面
        touchLimitY = ViewDrawUtils.scaleHeightRes(c, R.dimen.channel_home_top_area_height) + top;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: status bar 24 and top area 80 give a limit of 104. A down at raw y 90 returns
        // false without dispatching, while one at 120 goes through. getRawY is in screen
        // coordinates.
        return !(!dispatchTabTouchEvent
                && ev != null && ev.getRawY() <= touchLimitY
                && ev.getAction() == MotionEvent.ACTION_DOWN)
                && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Always false, so ViewPager's own key handling never changes the page.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While swipe is disabled the pager never intercepts, so the children keep the move
        // events.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    public void setDispatchTabTouchEvent(boolean dispatchTabTouchEvent) {
        this.dispatchTabTouchEvent = dispatchTabTouchEvent;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
