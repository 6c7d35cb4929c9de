/*
 * Swings a view in from the left: it turns from 90 degrees about the vertical axis while moving
 * 300 pixels right into place and fading in more slowly.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationX", -300f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration * 3 / 2));
	}

}
