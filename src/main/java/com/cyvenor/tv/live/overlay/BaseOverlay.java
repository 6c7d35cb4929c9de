/*
 * Abstract window mode for the live player: each subclass supplies its own loading tips, window
 * rectangle and listener callbacks, and receives the shared WindowListener, possibly null, through
 * its constructor.
 */
package com.cyvenor.tv.live.overlay;

import android.content.Context;
import android.graphics.Rect;

import com.cyvenor.tv.live.activity.LiveFragment.WindowListener;

public abstract class BaseOverlay {

	protected WindowListener listener;

	public BaseOverlay(WindowListener listener) {
		this.listener = listener;
	}

	/** 切换到该窗口 */
	abstract void show();

	/** 获得加载提示语 */
	abstract String getLoadingTips(Context context);

	/** 获得窗口位置及尺寸 */
	abstract Rect getRect();

	/** 通知监听者当前是否全屏 */
	abstract void refresh();

}
