package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class RotateLeft extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Swings in from 90 degrees while sliding 300 px in from the left, and the fade lags.
		getAnimatorSet().a(
				com.a.a.i.a(view, "rotationY", 90f, 0f).a(mDuration),
				com.a.a.i.a(view, "translationX", -300f, 0f).a(mDuration),
				com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration * 3 / 2));
	}

}
