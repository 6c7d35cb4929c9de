/*
 * Flips a view into place around its horizontal axis by turning rotationX from -90 degrees,
 * edge-on, back to flat over mDuration.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipV extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet()
				.playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90f, 0f).setDuration(mDuration));
	}

}
