/*
 * Coordinates D-pad key handling with ShakeAnimator border animations. handleKeyEvent blocks a
 * key-down with a different key code while an animation runs. enterViews and leaveViews start left
 * or right animations, but a call within 1000 ms of the last one, after a key-down that was not
 * held, clears the animations instead. isRepeatKey reads the event last recorded by
 * handleKeyEvent, so these two paths share lastKeyEvent and lastActionTime. createFocusDelegate
 * returns a callback that passes border show, hide, focus and blur events to HomeController.
 */
package com.cyvenor.tv.channel.controller;

import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.fragment.ChannelViewCallback;
import com.cyvenor.tv.sdk.templateview.ShakeAnimator;

public class FocusKeyGuard {

    private ShakeAnimator focusDelegate;
    /**
     * Last key-down seen by handleKeyEvent; key-ups are never stored.
     */
    private KeyEvent lastKeyEvent;
    /**
     * Time of the last enterViews or leaveViews call that did not count as a repeat; 0 after a
     * reset.
     */
    private long lastActionTime;

    {
        focusDelegate = new ShakeAnimator();
    }

    public static ChannelViewCallback createFocusDelegate() {
        return new FocusDelegate();
    }

    /**
     * 处理按键事件
     *
     * @param event 按键信息
     * @return true if 按键被拦截
     */
    boolean handleKeyEvent(KeyEvent event) {
        // Null events and key-ups are never blocked.
        if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        boolean sameKey = lastKeyEvent != null && lastKeyEvent.getKeyCode() == event.getKeyCode();
        // 上一个动画还没有执行结束，且key不一样需要拦截
        if (focusDelegate.isAnimating() && !sameKey)  {
            // A blocked event is still recorded. For example, LEFT during a RIGHT animation is
            // blocked, but a second LEFT then matches the stored key code and passes.
            lastKeyEvent = event;
            return true;
        }
        lastKeyEvent = event;
        return false;
    }

    /**
     * 左移动画，开始一次新的动画
     * 动画进行中时不处理，返回true；短时间内重复按键则清除动画，返回false
     */
    boolean enterViews(View ...views) {
        if (views == null || views.length == 0) {
            return false;
        }
        // A quick second move clears the views, resets the animator and returns false, so the
        // caller handles the key normally.
        if (isRepeatKey()) {
            for (View view : views) {
                if (view != null) {
                    view.clearAnimation();
                }
            }
            focusDelegate.resetMoveLeft();
            resetActionTime();
            return false;
        } else {
            // The time is updated even when an animation is already running and the call just
            // returns true.
            lastActionTime = TimeUtil.currentTimeMillis();
            if (focusDelegate.isAnimating()) {
                return true;
            }
            focusDelegate.startMoveLeft(views);
        }
        return true;
    }
    
    /**
     * 右移动画，开始一轮新的动画
     * 动画进行中时不处理，返回true；短时间内重复按键则清除动画，返回false
     */
    boolean leaveViews(View ...views) {
        if (views == null || views.length == 0) {
            return false;
        }
        // Same repeat rule as enterViews, applied to the right move.
        if (isRepeatKey()) {
            for (View view : views) {
                if (view != null) {
                    view.clearAnimation();
                }
            }
            focusDelegate.resetMoveRight();
            resetActionTime();
            return false;
        } else {
            lastActionTime = TimeUtil.currentTimeMillis();
            if (focusDelegate.isAnimating()) {
                return true;
            }
            focusDelegate.startMoveRight(views);
        }
        return true;
    }

    /**
     * 下移动画，开始一轮新的动画
     */
    boolean hideViews(View[] views) {
        // No repeat check here; the animator's result is returned as is.
        return focusDelegate.startMoveDown(views);
    }

    private boolean isRepeatKey() {
        // With lastActionTime 5000 and now 5600, the gap of 600 ms is within 0..1000, so this is a
        // repeat if the last key-down had repeat count 0 (not held). After resetActionTime the gap
        // is the whole current time, so the check fails.
        return TimeUtil.currentTimeMillis() - lastActionTime >= 0
                && TimeUtil.currentTimeMillis() - lastActionTime <= 1000
                && lastKeyEvent != null
                && lastKeyEvent.getRepeatCount() == 0;
    }

    private void resetActionTime() {
        lastActionTime = 0;
    }

    /**
     * Clears animator state, the stored key and the action time, so the next move starts fresh.
     */
    void reset() {
        focusDelegate.resetAll();
        lastKeyEvent = null;
        resetActionTime();
    }

    private static final class FocusDelegate implements ChannelViewCallback {
        @Override
        public void onShow(View... views) {
            HomeController.getInstance().onLeftBorderFocus(views);
        }

        @Override
        public void onHide(View... views) {
            // Hiding the border returns focus to the current page's tab view, if there is one.
            View tabView = HomeController.getInstance().getTabView(HomeController.getInstance().getCurrentPage());
            if (tabView != null) {
                tabView.requestFocus();
            }
        }

        @Override
        public void onFocus(View... views) {
            HomeController.getInstance().onRightBorderFocus(views);
        }

        @Override
        public void onBlur(View... views) {
            HomeController.getInstance().showBorderTips(views);
        }
    }
}
