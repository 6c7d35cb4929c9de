/*
 * Makes a view drop into place: it shrinks from double size to its normal size while it fades in.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The fade runs half again as long as the scaling, so a 600 ms duration gives 600 ms of
		// scaling and 900 ms of fading.
		getAnimatorSet()
				.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration * 3 / 2));
	}

}
