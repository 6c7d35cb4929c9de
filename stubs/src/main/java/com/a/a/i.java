// Stand-in for the obfuscated animator library the Sharp dialog effects use (its ObjectAnimator):
// written here over android.animation.ObjectAnimator.
package com.a.a;

import android.animation.ObjectAnimator;

public class i {
    final ObjectAnimator animator;

    private i(ObjectAnimator animator) {
        this.animator = animator;
    }

    /** Animates the float property of target through the values. */
    public static i a(Object target, String propertyName, float... values) {
        return new i(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** Sets the duration. */
    public i a(long duration) {
        animator.setDuration(duration);
        return this;
    }
}
