package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class RotateBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Tilts in from 90 degrees while rising 300 px from below, and the fade lags behind.
		getAnimatorSet().a(
				com.a.a.i.a(view, "rotationX", 90f, 0f).a(mDuration),
				com.a.a.i.a(view, "translationY", 300f, 0f).a(mDuration),
				com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration * 3 / 2));
	}

}
