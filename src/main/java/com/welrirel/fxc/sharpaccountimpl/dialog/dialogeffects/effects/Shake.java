/*
 * Shakes a view from side to side along the x axis over mDuration.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Every value, the small fractions included, is a translationX keyframe; the 14 values
		// give 13 equal steps that alternate between ±25 pixel offsets and near-zero positions.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(
						view,
						"translationX",
						0f, .1f, -25f, .26f, 25f, .42f, -25f,
						.58f, 25f, .74f, -25f, .9f, 1f, 0f)
						.setDuration(mDuration));
	}

}
