/*
 * Shows a download speed in a TextView, refreshed every 500 ms by a self-rescheduling Handler
 * message. The speed is the change in received traffic bytes between readings taken in different
 * seconds. refreshSpeed must be called once to start the loop, and reset stops it and clears the
 * time baseline.
 */
package com.cyvenor.tv.sdk.playerframework.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;

import java.util.Random;

public class SpeedTextUpdater {
	private final int MSG_REFRESH = 1;
	private final int REFRESH_INTERVAL = 500;
	private final int MAX_ZERO_COUNT = 3;
	private final int MIN_SPEED = 6 * 1024;// 默认可能的最小下载速度
	private final int MAX_SPEED = 15 * 1024;// 默认可能的最大下载速度

	private Random random;
	private long lastRxBytes;// 上次刷新接收的字节数
	private long lastTime;// 上次刷新时的时间戳
	private int zeroCount = 0;// 下载速度数为零的更新次数

	private TextView speedView;

	private final Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				refreshSpeed();
				break;
			default:
				break;
			}
		}
	};

	public SpeedTextUpdater(TextView speedView) {
		this.speedView = speedView;
		random = new Random();
	}

	public void reset() {
		refreshHandler.removeCallbacksAndMessages(null);
		lastTime = 0;
		zeroCount = 0;
	}

	/**
	 * 以指定间隔更新视图上的网络速度文字
	 */
	public void refreshSpeed() {
		if (speedView != null) {
			long rxBytes = PlayerUtils.getTrafficBytes();
			long currentTime = PlayerUtils.getTimestampSeconds();
			if (lastTime != 0 && currentTime == lastTime) {
				// Same second as the baseline: keep the baseline and the shown text until time advances.
				scheduleRefresh();
				return;
			}
			double speed = 0;
			// The first reading after construction or reset only records the baseline. Its speed
			// stays 0 and counts as a zero reading.
			if (lastTime != 0) {
				double deltaBytes = rxBytes - lastRxBytes;
				long deltaTime = currentTime - lastTime;
				// Timestamps are in seconds; reads in the same second as the baseline return early
				// above. Example: 30720 bytes over 2 s gives 15360.
				if (deltaTime > 0 && deltaBytes > 0) {
					speed = deltaBytes / deltaTime;
				}
			}
			lastRxBytes = rxBytes;
			lastTime = currentTime;

			scheduleRefresh();

			if (speed <= 0) {
				// For up to three consecutive zero readings, a random value between MIN_SPEED and
				// MAX_SPEED is shown. After that zero itself is shown, and any positive speed
				// resets the count.
				if (zeroCount < MAX_ZERO_COUNT) {
					zeroCount++;
					double randomSpeed = MIN_SPEED + (MAX_SPEED - MIN_SPEED) * random.nextDouble();
					speedView.setText(PlayerUtils.formatSpeed(randomSpeed));
				} else {
					speedView.setText(PlayerUtils.formatSpeed(speed));
				}
			} else {
				zeroCount = 0;
				speedView.setText(PlayerUtils.formatSpeed(speed));
			}
		}
	}

	// 发送刷新网络速度的消息
	private void scheduleRefresh() {
		// Removing first keeps at most one refresh pending, even when refreshSpeed is also called
		// from outside.
		refreshHandler.removeMessages(MSG_REFRESH);
		refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
	}
}
