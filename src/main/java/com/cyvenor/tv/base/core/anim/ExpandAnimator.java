/*
 * Runs a 0-to-1 float animation on a smoothstep curve and reports each frame to the listener.
 */
package com.cyvenor.tv.base.core.anim;

import android.animation.ValueAnimator;

/**
 * 展开/收起动画：{@link #expand()} 展开（0 到 1），{@link #collapse()} 收起（回到 0）。
 * 动画进行中调用相反的方向时从当前位置反转。
 */
public class ExpandAnimator {

    private final ValueAnimator animator;
    /**
     * Holds the target direction, not the current value, so repeated calls in one direction are
     * ignored.
     */
    private boolean expanded;

    private ExpandAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new SmoothInterpolator());
        animator.addUpdateListener(listener);
    }

    public static ExpandAnimator create(ValueAnimator.AnimatorUpdateListener listener) {
        return new ExpandAnimator(listener);
    }

    /**
     * 展开
     */
    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        // While a collapse is running, reverse turns it back toward 1 from its current point; when
        // idle, start plays from 0.
        if (animator.isRunning()) {
            animator.reverse();
        } else {
            animator.start();
        }
    }

    /**
     * 收起
     */
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        // Reverses a running expand, or plays a finished expand back from 1 to 0.
        animator.reverse();
    }
}
