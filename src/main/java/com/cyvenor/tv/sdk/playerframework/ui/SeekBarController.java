/*
 * Keeps a SeekBar, its time labels and its head, tail and preview markers in step with a Player,
 * and moves the bar in steps for key-driven seeking. While idle, a Handler message re-syncs the
 * bar to the player's position about once a second. seekBy cancels that loop and moves the bar
 * relative to its own progress; endDrag reports the end of the drag and restarts the loop after a
 * short delay. Each progress change places a floating time tip, created lazily in the container,
 * over the thumb. Events go to an optional PlayerEventListener, and touch input pauses syncing
 * while the bar is held.
 */
package com.cyvenor.tv.sdk.playerframework.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.controller.PlaybackState;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventType;
import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;

public class SeekBarController {
	private final String TAG = "SeekBarController";
	private Player playerController;// 播放器控制器
	private InfoModelFunction playerConfig;
	private ResourcesFunction viewConfig;// 播放器界面配置器
	private PlaybackState pointInfo;// 播放器标记点信息
	private ViewGroup rootView;// 控制器父容器
	private OnSeekFinishListener seekFinishListener;// 进度拖动结束监听器

	private PlayerEventListener eventListener;// 播放器事件监听器

	private final int SEEK_MODE_BACKWARD = 0;
	private final int SEEK_MODE_FORWARD = 1;
	private final int SEEK_MODE_ABSOLUTE = 2;

	private final int DRAG_END_DELAY = 200;
	private final int PROGRESS_UPDATE_DELAY = 1000;
	private final int HIDE_DELAY = 8 * 1000;
	private final int SEEK_STEP_UNIT = 50;
	private final int SEEK_STEP_DIVISOR;
	private final int SEEK_STEP_SCALE;

	private final int MSG_UPDATE_PROGRESS = 1005;

	private int STATE_IDLE = 0;
	private int STATE_DRAGGING = 1;
	private int STATE_DRAG_ENDED = 2;

	private int dragState = STATE_IDLE;// 当前状态
	/**
	 * Set by the touch listener between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. While it is
	 * true, syncProgress leaves the bar where the finger put it.
	 */
	private boolean userTouching = false;

	private SeekBar seekBar;// 进度条视图
	private TextView curTimeTipView;
	private TextView curTimeView;// 当前时间
	private TextView totalTimeView;// 总时间
	private View headView;// 片头视图
	private View tailView;// 片尾视图
	private View previewView;// 预览视图

	/**
	 * Filled by initMarginParams. A zero width means the value has not been read yet, so the read
	 * is retried on the next layout pass.
	 */
	private int seekBarLeftMargin;// 进度条左侧视图的左外侧距离即相对左外右内的距离
	private int seekBarWidth;// 进度条轴线的长度
	private int tipHalfWidth;// 进度条中当前时间视图的一半宽度

	// 处理更新进度的延时消息
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler uses the constructing thread's Looper, so the controller
			// must be created on a thread that has one. syncProgress reschedules itself, so each
			// delivery keeps the loop alive.
			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				syncProgress();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * onProgressChanged also fires for programmatic setProgress calls, so the time tip follows
	 * both sync updates and key steps, not only touch.
	 */
	private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekFinishListener != null) {
				seekFinishListener.onSeekFinished();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			updateCurTimeTip();
		}
	};

	/**
	 * initViews runs last because it reads the player, the point info and the listeners set above.
	 * With a non-null container the player must therefore already be non-null.
	 */
	public SeekBarController(Player controller, ViewGroup container, InfoModelFunction configBean,
							 ResourcesFunction viewConfigCallback, PlaybackState pointInfo,
							 OnSeekFinishListener seekFinishListener) {
		SEEK_STEP_DIVISOR = 25;
		SEEK_STEP_SCALE = 2;
		setSeekFinishListener(seekFinishListener);
		this.playerController = controller;
		this.playerConfig = configBean;
		this.viewConfig = viewConfigCallback;
		this.rootView = container;
		this.pointInfo = pointInfo;
		initViews();
	}

	public void setSeekFinishListener(OnSeekFinishListener l) {
		seekFinishListener = l;
	}

	public void setEventListener(PlayerEventListener l) {
		eventListener = l;
	}

	/**
	 * Only the first call of a drag dispatches DRAG_START with the player's position; later calls
	 * just move the bar. Example: progress 10000 with rate 5000 backward gives 5000.
	 */
	public void seekBy(boolean backward, int rate) {
		if (dragState != STATE_DRAGGING) {
			dragState = STATE_DRAGGING;
			dispatchEvent(PlayerEventType.EVENT_TYPE_SEEK_BAR_DRAG_START, playerController.getCurrentPosition());
		}
		messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
		int step = backward ? SEEK_MODE_BACKWARD : SEEK_MODE_FORWARD;
		seekTo(step, rate);
	}

	/**
	 * 获取进度条需要快进快退的步长
	 *
	 * @return 需要快进快退的步长
	 */
	public int getSeekStep() {
		int offset = 160;
		if (FeatureFlags.isTouchModeEnabled()) {
			offset = 320;
		}
		return playerController.getDuration() / offset;
	}

	/**
	 * Reports both the player's position and the bar's progress, then resumes syncing after 200
	 * ms.
	 */
	public void endDrag() {
		dragState = STATE_DRAG_ENDED;
		dispatchEvent(PlayerEventType.EVENT_TYPE_SEEK_BAR_DRAG_END, playerController.getCurrentPosition(), getProgress());
		scheduleProgressUpdate(DRAG_END_DELAY);
	}

	/**
	 * Returns 0 when there is no bar, so callers never see a negative value.
	 */
	public int getProgress() {
		return seekBar == null ? 0 : seekBar.getProgress();
	}

	/**
	 * Stops the sync loop without rescheduling it, so the bar stays still until endDrag runs
	 * again.
	 */
	public void resetDragState() {
		messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
		dragState = STATE_IDLE;
	}

	/**
	 * A null container leaves every view null. Otherwise the seek bar and total-time view are used
	 * later without null checks, so the layout must contain them.
	 */
	private void initViews() {
		if (rootView != null) {
			headView = rootView.findViewById(R.id.sdkplayer_playback_head);
			previewView = rootView.findViewById(R.id.sdkplayer_playback_preview);
			seekBar = (SeekBar) rootView.findViewById(R.id.sdkplayer_playback_seek_bar);
			tailView = rootView.findViewById(R.id.sdkplayer_playback_tail);
			curTimeView = (TextView) rootView.findViewById(R.id.sdkplayer_playback_cur_time_tv);
			totalTimeView = (TextView) rootView.findViewById(R.id.sdkplayer_playback_total_time_tv);
			if (seekBarChangeListener != null) {
				seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
			}

			if (FeatureFlags.isTouchModeEnabled()) {
				// Returning false lets the SeekBar still handle the touch itself.
				seekBar.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event != null) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								userTouching = true;
								if (eventListener != null) eventListener.onEvent(PlayerEventType.EVENT_TYPE_USER_START_TOUCH);
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								userTouching = false;
								if (eventListener != null) eventListener.onEvent(PlayerEventType.EVENT_TYPE_USER_STOP_TOUCH);
								break;
							default:
								break;
							}
						}
						return false;
					}
				});
			}
			updateDuration();
			updatePointViews();
		}
	}

	/**
	 * A negative duration skips everything here, including the first syncProgress that starts the
	 * update loop.
	 */
	private void updateDuration() {
		int max = playerController.getDuration();

		if (max >= 0) {
			if (seekBar != null && seekBar.getMax() != max) {
				seekBar.setMax(max);
			}
			totalTimeView.setText(PlayerUtils.formatTime(max));
			syncProgress();
		}
	}

	/**
	 * A marker time of 0 or below, or a missing PlaybackState, hides that marker. Otherwise its
	 * left margin comes from progressToX.
	 */
	private void updatePointViews() {
		float max = playerController.getDuration();
		int previewTime = pointInfo != null ? pointInfo.getPreviewTime() : -1;
		int headTime = pointInfo != null ? pointInfo.getHeadTime() : -1;
		int tailTime = pointInfo != null ? pointInfo.getTailTime() : -1;

		Logger.d(TAG, "initPointView, max:" + max + ", headTime:" + headTime + ", tailTime:" + tailTime);

		initMarginParams();

		if (previewView != null) {
			int x = -1;
			if (previewTime > 0) {
				x = progressToX(previewTime);
				previewView.setVisibility(View.VISIBLE);
				ViewGroup.MarginLayoutParams previewParams = (ViewGroup.MarginLayoutParams) previewView.getLayoutParams();
				previewParams.leftMargin = x;
				previewView.setLayoutParams(previewParams);
			} else {
				previewView.setVisibility(View.GONE);
			}

		}

		if (headView != null) {
			if (headTime > 0) {
				headView.setVisibility(View.VISIBLE);
				ViewGroup.MarginLayoutParams headParams = (ViewGroup.MarginLayoutParams) headView.getLayoutParams();
				headParams.leftMargin = progressToX(headTime);
				headView.setLayoutParams(headParams);
			} else {
				headView.setVisibility(View.GONE);
			}
		}

		if (tailView != null) {
			if (tailTime > 0) {
				tailView.setVisibility(View.VISIBLE);
				ViewGroup.MarginLayoutParams tailParams = (ViewGroup.MarginLayoutParams) tailView.getLayoutParams();
				tailParams.leftMargin = progressToX(tailTime);
				tailView.setLayoutParams(tailParams);
			} else {
				tailView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Values come from layout params, not measured sizes. A MATCH_PARENT or WRAP_CONTENT width is
	 * negative, which makes progressToX fall back to the bar's left margin. tipHalfWidth stays 0
	 * until the tip view exists.
	 */
	private void initMarginParams() {
		if (seekBarWidth == 0 && seekBar != null) {
			ViewGroup.MarginLayoutParams seekBarParams = (ViewGroup.MarginLayoutParams) seekBar.getLayoutParams();
			if (seekBarParams != null) {
				seekBarLeftMargin = seekBarParams.leftMargin;
				seekBarWidth = seekBarParams.width;
			}
		}
		if (tipHalfWidth == 0 && curTimeTipView != null) {
			ViewGroup.LayoutParams tipParams = curTimeTipView.getLayoutParams();
			if (tipParams != null) {
				tipHalfWidth = tipParams.width / 2;
			}
		}
	}

	private void syncProgress() {
		if (!userTouching) {// 只在用户没有触摸的情况下让进度条同播放位置进行同步
			// In absolute mode computeSeekTarget ignores the rate and uses the player's position.
			seekTo(SEEK_MODE_ABSOLUTE, getSeekStep());
		}
		scheduleProgressUpdate(PROGRESS_UPDATE_DELAY);
	}

	// 发送更新进度的消息
	private void scheduleProgressUpdate(int delayTime) {
		messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
		messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, delayTime);
	}

	/**
	 * Backward steps are clamped at 0. Forward steps are not clamped here; SeekBar.setProgress
	 * caps them at max. A target past previewTime dispatches the preview event and returns -1, so
	 * the bar does not move. Example: preview 300000, progress 290000 plus 20000 gives 310000,
	 * which becomes -1. In absolute mode this fires on every sync once playback passes
	 * previewTime.
	 */
	private int computeSeekTarget(int step, int progressRate) {
		int progress = 0;
		if (step == SEEK_MODE_BACKWARD) {
			progress = getProgress() - progressRate;
			if (progress < 0) {
				progress = 0;
			}
		} else if (step == SEEK_MODE_FORWARD) {
			progress = getProgress() + progressRate;
		} else if (step == SEEK_MODE_ABSOLUTE) {
			progress = playerController.getCurrentPosition();
		}
		int previewTime = (pointInfo != null ? pointInfo.getPreviewTime() : -1);
		if (previewTime > 0 && progress > previewTime) {
			dispatchEvent(PlayerEventType.EVENT_TYPE_SEEK_BAR_TO_PREVIEW);
			progress = -1;
		}
		return progress;
	}

	/**
	 * A negative target means the move was refused, so the current progress is kept.
	 */
	private void seekTo(int step, int progressRate) {
		int progress = computeSeekTarget(step, progressRate);
		if (progress >= 0) {
			seekBar.setProgress(progress);
		}
	}

	private void updateCurTimeTip() {
		int time = getProgress();
		if (time >= 0) {
			curTimeView.setText(PlayerUtils.formatTime(time));

			// 进度条游标上时间显示框的创建
			if (curTimeTipView == null) {
				int viewId;
				if (viewConfig != null && viewConfig.getPlaybackCurTimeTipViewId() != 0) {
					viewId = viewConfig.getPlaybackCurTimeTipViewId();
				} else {
					viewId = R.layout.sdkplayer_playback_cur_tip_view;
				}
				// The tip is inflated without attaching and then added explicitly. The layout's
				// root must be a ScaleTextView for this cast to succeed.
				curTimeTipView = (ScaleTextView) LayoutInflater.from(AppContext.getContext()).inflate(viewId, rootView, false);
				rootView.addView(curTimeTipView);
				ScaleManager.getInstance().scaleView(curTimeTipView);
			}

			layoutCurTimeTip(time);
			curTimeTipView.setText(PlayerUtils.formatTime(time));
		}
	}

	/**
	 * Centres the tip over the thumb. Example: x 480 and tipHalfWidth 60 give a left margin of
	 * 420.
	 */
	private void layoutCurTimeTip(int position) {
		initMarginParams();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) curTimeTipView.getLayoutParams();
		int x = progressToX(position);
		params.leftMargin = x - tipHalfWidth;
		curTimeTipView.setLayoutParams(params);
	}

	/**
	 * Float division avoids truncating the ratio to zero. Example: duration 100000, left margin
	 * 40, width 800 and progress 5000 give 40 + 40 = 80.
	 */
	private int progressToX(int progress) {
		float max = playerController.getDuration();
		int finalX;
		if (max > 0 && seekBarWidth > 0) {
			finalX = seekBarLeftMargin + (int) (progress / max * seekBarWidth);
		} else {
			finalX = seekBarLeftMargin;
		}
		return finalX;
	}

	/**
	 * Extra values are passed through as varargs. Without a listener the event is dropped.
	 */
	private void dispatchEvent(PlayerEventType event, Object... data) {
		if (eventListener != null) {
			eventListener.onEvent(event, data);
		}
	}

	public interface OnSeekFinishListener {

		void onSeekFinished();

	}
}
