package com.cyvenor.tv.base.core.a;

import android.animation.ValueAnimator;

import com.cyvenor.tv.base.core.anim.SmoothInterpolator;

/**
 * 展开/收起动画：{@link #a()} 展开（0 到 1），{@link #b()} 收起（回到 0）。
 * 动画进行中调用相反的方向时从当前位置反转。
 */
public class a {

    private final ValueAnimator animator;
    private boolean expanded;

    private a(ValueAnimator.AnimatorUpdateListener listener) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new SmoothInterpolator());
        animator.addUpdateListener(listener);
    }

    public static a a(ValueAnimator.AnimatorUpdateListener listener) {
        return new a(listener);
    }

    /**
     * 展开
     */
    public void a() {
        if (expanded) {
            return;
        }
        expanded = true;
        if (animator.isRunning()) {
            animator.reverse();
        } else {
            animator.start();
        }
    }

    /**
     * 收起
     */
    public void b() {
        if (!expanded) {
            return;
        }
        expanded = false;
        animator.reverse();
    }
}
