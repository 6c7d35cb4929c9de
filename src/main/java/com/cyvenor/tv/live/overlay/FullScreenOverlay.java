/*
 * Full-screen window mode: its rectangle covers the whole display, its loading tips come from the
 * full-screen strings, and its show() and refresh() forward to the WindowListener only when one is
 * set.
 */
package com.cyvenor.tv.live.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.activity.LiveFragment.WindowListener;

public class FullScreenOverlay extends BaseOverlay {

	/**
	 * Built lazily by getRect() and then reused, so the display size is read only once per
	 * instance and later changes to the display metrics are not picked up.
	 */
	private Rect fullScreenRect;

	public FullScreenOverlay(WindowListener listener) {
		super(listener);
	}

	@Override
	void show() {
		if (null != listener) {
			listener.onExitFullScreen();
		}
	}

	@Override
	String getLoadingTips(Context context) {
		// A null context yields null; otherwise touch mode picks the touch variant of the tip
		// string.
		return context == null ? null : FeatureFlags.isTouchModeEnabled() ? context.getString(R.string.ottlive_loading_tips_for_touch)
				: context.getString(R.string.ottlive_loading_tips);
	}

	@Override
	Rect getRect() {
		if (null == fullScreenRect) {
			DisplayMetrics dm = SystemUtil.getDisplayMetrics(AppContext.getContext());
			int screenW = dm.widthPixels;
			int screenH = dm.heightPixels;
			fullScreenRect = new Rect(0, 0, screenW, screenH);
		}
		return fullScreenRect;
	}

	@Override
	void refresh() {
		if (null != listener) {
			// Passes true here, while the little-window mode passes false.
			listener.onPopupVisibilityChanged(true);
		}
	}

}
