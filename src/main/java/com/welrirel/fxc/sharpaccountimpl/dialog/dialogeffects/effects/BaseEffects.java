package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * An entrance effect for a dialog's content view: subclasses add their animators to the set in
 * setupAnimation, start() plays them together.
 */
public abstract class BaseEffects {
    protected long mDuration = 700;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        if (view == null) {
            return;
        }
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }
}
