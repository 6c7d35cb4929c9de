/*
 * Holds the current window mode as a BaseOverlay and delegates loading tips, rectangle and refresh
 * calls to it. The constructor creates only the overlay for the starting mode; switchWindow()
 * creates the other one on first use, keeps both, and flips between them. The current mode is read
 * back from the active overlay's runtime type, not from a separate flag.
 */
package com.cyvenor.tv.live.overlay;

import android.content.Context;
import android.graphics.Rect;

import com.cyvenor.tv.live.activity.LiveFragment.WindowListener;
import com.cyvenor.tv.live.player.BaseLivePlayer;

/**
 * 直播窗口控制类
 */
public class LiveWindowController {

	/**
	 * Set in the constructor and afterwards only replaced with a non-null overlay, so the null
	 * checks below never trigger once the controller exists.
	 */
	private BaseOverlay overlay;

	private WindowListener listener;

	private FullScreenOverlay fullScreenOverlay;
	private LittleWindowOverlay littleWindowOverlay;

	/**
	 * Both overlays receive the same listener this controller keeps, so callbacks reach one place
	 * whichever mode is active.
	 */
	public LiveWindowController(WindowListener listener, boolean isFullScreen) {
		this.listener = listener;
		if (isFullScreen) {
			fullScreenOverlay = new FullScreenOverlay(listener);
			overlay = fullScreenOverlay;
		} else {
			littleWindowOverlay = new LittleWindowOverlay(listener);
			overlay = littleWindowOverlay;
		}
	}

	public void setLivePlayer(BaseLivePlayer player) {
		if (null != listener) {
			listener.setLivePlayer(player);
		}
	}

	private void setOverlay(BaseOverlay newOverlay) {
		overlay = newOverlay;
	}

	/** 切换窗口 */
	public void switchWindow() {
		// The overlay is swapped before show() runs, so any isFullScreen() or getRect() call made
		// during the listener callback already reflects the new mode.
		if (isFullScreen()) {
			if (null == littleWindowOverlay) {
				littleWindowOverlay = new LittleWindowOverlay(listener);
			}
			setOverlay(littleWindowOverlay);
			littleWindowOverlay.show();
		} else if (isLittleWindow()) {
			if (null == fullScreenOverlay) {
				fullScreenOverlay = new FullScreenOverlay(listener);
			}
			setOverlay(fullScreenOverlay);
			fullScreenOverlay.show();
		}
	}

	/** 获得加载提示语 */
	public String getLoadingTips(Context context) {
		return null == overlay ? null : overlay.getLoadingTips(context);
	}

	/** 获得窗口位置及尺寸 */
	public Rect getRect() {
		return null == overlay ? null : overlay.getRect();
	}

	/** 通知监听者当前是否全屏 */
	public void refresh() {
		if (null != overlay) {
			overlay.refresh();
		}
	}

	/** 是否全屏 */
	public boolean isFullScreen() {
		return overlay instanceof FullScreenOverlay;
	}

	/** 是否小窗口 */
	public boolean isLittleWindow() {
		return overlay instanceof LittleWindowOverlay;
	}

}
