package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.a.a.c;

/**
 * An entrance effect for a dialog's content view: subclasses add their animators to the set in
 * setupAnimation, start() plays them together.
 */
public abstract class BaseEffects {
    protected long mDuration = 700;

    private c mAnimatorSet = new c();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        if (view == null) {
            return;
        }
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public c getAnimatorSet() {
        return mAnimatorSet;
    }
}
