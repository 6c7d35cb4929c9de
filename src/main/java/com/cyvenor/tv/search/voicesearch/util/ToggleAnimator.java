/*
 * Drives one shared update listener from two lazily created ValueAnimators that each run from 0 to
 * 1. toggle() uses a smooth interpolator with the default duration, and toggleWithDuration() uses
 * the duration given. Each method first checks whether the other animator is running and, if so,
 * reverses it instead of starting its own. For example, calling toggle() during a 300 ms
 * toggleWithDuration(300) run sends the values back toward 0.
 */
package com.cyvenor.tv.search.voicesearch.util;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.cyvenor.tv.base.core.anim.SmoothInterpolator;

public class ToggleAnimator {
    private ValueAnimator primaryAnimator;
    private ValueAnimator secondaryAnimator;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;

    private ToggleAnimator() {
    }

    /**
     * The constructor is private, so this is the only way to get an instance, and the listener is
     * fixed here.
     */
    public static ToggleAnimator create(ValueAnimator.AnimatorUpdateListener listener) {
        ToggleAnimator toggleAnimator = new ToggleAnimator();
        toggleAnimator.updateListener = listener;
        return toggleAnimator;
    }

    public void toggle() {
        if (primaryAnimator != null && primaryAnimator.isRunning()) {
            primaryAnimator.reverse();
        } else {
            if (secondaryAnimator == null) {
                secondaryAnimator = createAnimator();
                secondaryAnimator.setInterpolator(new SmoothInterpolator());
            }
            secondaryAnimator.start();
        }
    }

    public void toggleWithDuration(int duration) {
        if (secondaryAnimator != null && secondaryAnimator.isRunning()) {
            secondaryAnimator.reverse();
        } else {
            if (primaryAnimator == null) {
                primaryAnimator = createAnimator();
            }
            // The duration is applied on every call because the same animator is reused across
            // calls.
            primaryAnimator.setDuration(duration);
            primaryAnimator.start();
        }
    }

    private ValueAnimator createAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(updateListener);
        // A lifecycle listener is attached only if one was set before the animator was first
        // created.
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        return valueAnimator;
    }

}
