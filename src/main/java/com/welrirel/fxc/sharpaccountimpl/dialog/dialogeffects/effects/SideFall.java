/*
 * Drops a view in from the side: it shrinks from double size, untilts from 25 degrees and slides
 * 80 pixels left into place while fading in.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The fade lasts half again as long as the motion, so the view is in place before it is
		// fully opaque.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "rotation", 25f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationX", 80f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration * 3 / 2));
	}

}
