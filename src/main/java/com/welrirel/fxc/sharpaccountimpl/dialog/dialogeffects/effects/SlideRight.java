package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class SlideRight extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Enters from 300 px right of its place, and alpha takes 1.5 times as long.
		getAnimatorSet().a(
				com.a.a.i.a(view, "translationX", 300f, 0f).a(mDuration),
				com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration * 3 / 2));
	}

}
