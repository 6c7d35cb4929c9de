/*
 * Swings a view up from below: it tilts back from 90 degrees about the horizontal axis while
 * rising 300 pixels and fading in over half again the duration.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", 90f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationY", 300f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration * 3 / 2));
	}

}
