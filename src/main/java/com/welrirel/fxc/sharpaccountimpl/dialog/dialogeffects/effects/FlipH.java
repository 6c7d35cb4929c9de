package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class FlipH extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Starts edge-on at -90 degrees about the vertical axis and turns flat to face.
		getAnimatorSet()
				.a(com.a.a.i.a(view, "rotationY", -90f, 0f).a(mDuration));
	}

}
