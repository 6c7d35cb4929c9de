package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class SideFall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Shrinks from double size while untilting 25 degrees and sliding 80 px in from the right.
		getAnimatorSet().a(
				com.a.a.i.a(view, "scaleX", 2, 1.5f, 1).a(mDuration),
				com.a.a.i.a(view, "scaleY", 2, 1.5f, 1).a(mDuration),
				com.a.a.i.a(view, "rotation", 25f, 0f).a(mDuration),
				com.a.a.i.a(view, "translationX", 80f, 0f).a(mDuration),
				com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration * 3 / 2));
	}

}
