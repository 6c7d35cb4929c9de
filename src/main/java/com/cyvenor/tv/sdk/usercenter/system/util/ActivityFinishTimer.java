/*
 * Closes an activity after a countdown, decrementing once a second on the handler's looper and
 * reporting each remaining second to a listener, which may also veto the final finish(). Nothing
 * runs until startCountdown is called; after that, each message reschedules the next one until the
 * count reaches zero.
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 页面关闭倒计时
 */
public class ActivityFinishTimer extends Handler {
    /**
     * Held weakly so a pending message does not keep the activity reachable. Once the reference is
     * cleared, handleMessage returns without rescheduling and the chain stops.
     */
    private WeakReference<Activity> activityRef;
    private int countdownSeconds;
    private CountdownListener listener;

    public interface CountdownListener {
        void onCountdownTick(int secondsLeft);

        boolean interceptFinish();
    }

    public ActivityFinishTimer(Activity activity, int seconds, CountdownListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.countdownSeconds = seconds;
        this.listener = listener;
    }

    /**
     * Changes the remaining count even mid-countdown; the next message decrements from the new
     * value.
     */
    public void setCountdown(int seconds) {
        countdownSeconds = seconds;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // With seconds = 3, the ticks report 2 and 1, and the third message reaches 0 and
        // finishes, so finish comes about 3 seconds after start. A value of 1 or less finishes on
        // the first message with no tick.
        countdownSeconds--;

        if (countdownSeconds > 0) {
            if (listener != null) {
                listener.onCountdownTick(countdownSeconds);
            }
            // Clearing the queue first keeps only one message pending, even if startCountdown was
            // called more than once.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(1, 1000);
        } else {
            removeCallbacksAndMessages(null);
            if ((listener == null || !listener.interceptFinish()) && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }
        }
    }
}
