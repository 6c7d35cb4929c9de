/*
 * Fades a view in by animating its alpha from fully transparent to opaque over mDuration.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeIn extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration));
	}

}
