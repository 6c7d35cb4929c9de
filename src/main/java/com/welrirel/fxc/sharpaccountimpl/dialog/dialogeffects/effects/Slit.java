/*
 * Opens a view like a slit: it stays almost edge-on, then turns flat while it grows from zero
 * scale and fades in.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The repeated 88 and 0.9 keyframes hold those values for one of the four equal steps that
		// five values make over mDuration.
		getAnimatorSet()
				.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90f, 88f, 88f, 45f, 0f).setDuration(
						mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1).setDuration(
								mDuration * 3 / 2),
								ObjectAnimator.ofFloat(view, "scaleX", 0, 0.5f, 0.9f, 0.9f, 1).setDuration(
										mDuration),
										ObjectAnimator.ofFloat(view, "scaleY", 0, 0.5f, 0.9f, 0.9f, 1).setDuration(
												mDuration));
	}

}
