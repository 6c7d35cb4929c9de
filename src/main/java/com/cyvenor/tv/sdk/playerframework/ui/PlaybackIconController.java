/*
 * Shows or hides one playback-state icon in an ImageView. The pause, play, fast-forward and rewind
 * drawable ids live in static fields, which a ResourcesFunction can override when a controller is
 * built.
 */
package com.cyvenor.tv.sdk.playerframework.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;

public class PlaybackIconController {
	/**
	 * These ids are shared by every instance. A constructor override stays in effect for all
	 * controllers that read these fields later.
	 */
	public static int pauseIconRes = R.drawable.sdkplayer_playback_paused;
	public static int playIconRes = R.drawable.sdkplayer_playback_played;
	public static int forwardIconRes = R.drawable.sdkplayer_playback_fast_forward;
	public static int rewindIconRes = R.drawable.sdkplayer_playback_rewind;

	private Player playerController;// 播放器控制器
	private ImageView iconView;// 显示图标的视图
	private PlayerEventListener eventListener;// 播放器事件监听器
	private ResourcesFunction iconConfig;// 播放视图配置

	/**
	 * A null config leaves all four ids unchanged, and so does a zero id from it. Only nonzero ids
	 * replace the current static values.
	 */
	public PlaybackIconController(ResourcesFunction iconConfig, Player controller, ImageView iconView) {
		this.playerController = controller;
		this.iconView = iconView;
		this.iconConfig = iconConfig;
		if (iconConfig != null) {
			if (iconConfig.getPauseId() != 0) pauseIconRes = iconConfig.getPauseId();
			if (iconConfig.getForwardId() != 0) forwardIconRes = iconConfig.getForwardId();
			if (iconConfig.getRewindId() != 0) rewindIconRes = iconConfig.getRewindId();
			if (iconConfig.getPlayId() != 0) playIconRes = iconConfig.getPlayId();
		}
	}

	public void setEventListener(PlayerEventListener l) {
		eventListener = l;
	}

	/**
	 * Callers pass one of the static ids above. With a null iconView nothing happens.
	 */
	public void showIcon(int rsId) {
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(rsId);
		}
	}

	public void hideIcon() {
		if (iconView != null) {
			// INVISIBLE keeps the icon's layout space, unlike GONE, so neighbouring views do not
			// shift when it hides.
			iconView.setVisibility(View.INVISIBLE);
		}
	}
}
