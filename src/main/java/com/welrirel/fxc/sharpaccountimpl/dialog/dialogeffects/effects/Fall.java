package com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects;

import android.view.View;

public class Fall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Alpha runs half again as long as the scale, so a duration of 300 gives 450.
		getAnimatorSet()
				.a(com.a.a.i.a(view, "scaleX", 2, 1.5f, 1).a(mDuration),
						com.a.a.i.a(view, "scaleY", 2, 1.5f, 1).a(mDuration),
						com.a.a.i.a(view, "alpha", 0f, 1f).a(mDuration * 3 / 2));
	}

}
