package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class Slit extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The repeated 88 and 0.9 keyframes hold the view nearly edge-on before the final turn to
		// face.
		getAnimatorSet()
				.a(com.a.a.i.a(view, "rotationY", 90f, 88f, 88f, 45f, 0f).a(
						mDuration),
						com.a.a.i.a(view, "alpha", 0, 0.4f, 0.8f, 1).a(
								mDuration * 3 / 2),
								com.a.a.i.a(view, "scaleX", 0, 0.5f, 0.9f, 0.9f, 1).a(
										mDuration),
										com.a.a.i.a(view, "scaleY", 0, 0.5f, 0.9f, 0.9f, 1).a(
												mDuration));
	}

}
