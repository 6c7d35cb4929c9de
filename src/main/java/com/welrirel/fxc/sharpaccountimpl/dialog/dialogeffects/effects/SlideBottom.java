package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class SlideBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Enters from 300 px below, and alpha takes 1.5 times as long to reach 1.
		getAnimatorSet().a(
				com.a.a.i.a(view, "translationY", 300f, 0f).a(mDuration),
				com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration * 3 / 2));
	}

}
