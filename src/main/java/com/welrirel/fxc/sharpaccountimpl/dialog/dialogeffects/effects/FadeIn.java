package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class FadeIn extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Opacity goes from fully transparent (0) to fully opaque (1) over mDuration.
		getAnimatorSet().a(com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration));
	}

}
