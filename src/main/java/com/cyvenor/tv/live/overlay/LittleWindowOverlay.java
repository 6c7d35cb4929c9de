/*
 * Small-window mode: its rectangle is built from dimension resources scaled by ScaleManager, its
 * loading tips come from the little-window strings, and show() and refresh() forward to the
 * WindowListener only when one is set.
 */
package com.cyvenor.tv.live.overlay;

import android.content.Context;
import android.graphics.Rect;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.activity.LiveFragment.WindowListener;

public class LittleWindowOverlay extends BaseOverlay {

	private Rect littleWindowRect;

	public LittleWindowOverlay(WindowListener listener) {
		super(listener);
	}

	@Override
	void show() {
		if (null != listener) {
			listener.onEnterFullScreen();
		}
	}

	@Override
	String getLoadingTips(Context context) {
		return context == null ? null : FeatureFlags.isTouchModeEnabled() ? context.getString(R.string.ottlive_little_window_loading_tips_for_touch)
				: context.getString(R.string.ottlive_little_window_loading_tips);
	}

	@Override
	Rect getRect() {
		// Built once and cached. Each margin and size is scaled on its own axis, and right and
		// bottom add the scaled size to the scaled margin; for example a scaled left of 80 and a
		// scaled width of 640 give a right edge of 720.
		if (null == littleWindowRect) {
			int left = scaledWidth(R.dimen.ottlive_player_left_margin);
			int top = scaledHeight(R.dimen.ottlive_player_top_margin);
			int right = left + scaledWidth(R.dimen.ottlive_player_width);
			int bottom = top + scaledHeight(R.dimen.ottlive_player_height);
			littleWindowRect = new Rect(left, top, right, bottom);
		}
		return littleWindowRect;
	}

	@Override
	void refresh() {
		if (null != listener) {
			// Passes false here, while the full-screen mode passes true.
			listener.onPopupVisibilityChanged(false);
		}
	}

	private int scaledWidth(int id) {
		// getDimensionPixelOffset truncates the resource value to whole pixels before ScaleManager
		// scales it along the width; scaledHeight does the same along the height.
		int len = AppContext.getContext().getResources().getDimensionPixelOffset(id);
		return ScaleManager.getInstance().scaleWidth(len);
	}

	private int scaledHeight(int id) {
		int len = AppContext.getContext().getResources().getDimensionPixelOffset(id);
		return ScaleManager.getInstance().scaleHeight(len);
	}

}
