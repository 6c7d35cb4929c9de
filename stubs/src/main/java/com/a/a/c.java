// Stand-in for the obfuscated animator library the Sharp dialog effects use (its AnimatorSet):
// written here over android.animation.AnimatorSet.
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class c {
    private final AnimatorSet set = new AnimatorSet();

    /** Plays the animators together. */
    public c a(i... items) {
        Animator[] animators = new Animator[items.length];
        for (int n = 0; n < items.length; n++) {
            animators[n] = items[n].animator;
        }
        set.playTogether(animators);
        return this;
    }

    public void start() {
        set.start();
    }
}
