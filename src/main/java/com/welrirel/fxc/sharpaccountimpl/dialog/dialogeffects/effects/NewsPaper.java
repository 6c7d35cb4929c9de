package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class NewsPaper extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Three full turns (1080 degrees) unwind to 0 while the view grows from a tenth to full
		// size.
		getAnimatorSet().a(
				com.a.a.i.a(view, "rotation", 1080f, 720f, 360f, 0f).a(mDuration),
				com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration * 3 / 2),
				com.a.a.i.a(view, "scaleX", 0.1f, .5f, 1).a(mDuration),
				com.a.a.i.a(view, "scaleY", 0.1f, .5f, 1).a(mDuration));
	}

}
