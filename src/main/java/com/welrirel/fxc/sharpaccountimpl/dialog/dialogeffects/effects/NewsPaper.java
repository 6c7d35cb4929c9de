/*
 * Spins a view in like a tossed newspaper: it makes three full turns down to zero while it grows
 * from a tenth of its size and fades in.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The rotation keyframes are evenly spaced, so each full turn takes a third of mDuration,
		// and the fade runs half again as long.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotation", 1080f, 720f, 360f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration * 3 / 2),
				ObjectAnimator.ofFloat(view, "scaleX", 0.1f, .5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 0.1f, .5f, 1).setDuration(mDuration));
	}

}
