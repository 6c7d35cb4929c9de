/*
 * Accumulates played seconds across timing segments and posts a task on the shared Handler once
 * the total reaches a target duration. schedule sets the task and target and starts a segment, and
 * commitElapsedTime closes one. getPlayedTime folds in the running segment without stopping it.
 */
package com.cyvenor.tv.vod.util;

import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;

/**
 * 累计播放时长（秒），播放时长达到设定值时执行延迟任务
 */
public class PlayedTimeRecorder {
    private final int unitMillis = 1000;

    private int delayDuration;
    private Runnable delayedTask;
    /**
     * A positive value means a segment is running; zero means timing is paused.
     */
    private long lastStartTime;
    /**
     * Because this is static, the total is shared by every instance and can be reset by any of
     * them.
     */
    private static int playedTime;

    /**
     * 计算时间
     */
    public void commitElapsedTime() {
        if (lastStartTime > 0) {
            addPlayedTime((int) Math.ceil((TimeUtil.now() - lastStartTime) / unitMillis));
        }
        lastStartTime = 0;
    }

    public void schedule(Runnable task, int duration) {
        HandlerUtils.getHandler().removeCallbacks(delayedTask);
        delayedTask = task;
        delayDuration = duration;
        scheduleDelayedTask();
    }

    /**
     * 重置时间
     */
    public void resetPlayedTime() {
        Logger.d("PlayedTimeRecorder", "resetPlayedTime");
        HandlerUtils.getHandler().removeCallbacks(delayedTask);
        playedTime = 0;
        // Only a running segment is restarted, so the remaining delay is counted from now against
        // a zero total.
        if (lastStartTime > 0) {
            scheduleDelayedTask();
        }
    }

    public long getPlayedTime() {
        if (lastStartTime > 0) {
            long elapsed = TimeUtil.now() - lastStartTime;
            addPlayedTime((int) (elapsed / unitMillis));
            // Rescheduling restarts the segment, so the same interval is not counted twice;
            // the unfinished second is carried into the new segment.
            scheduleDelayedTask();
            lastStartTime = TimeUtil.now() - elapsed % unitMillis;
        }
        return playedTime;
    }

    public void cancelDelayedTask() {
        HandlerUtils.getHandler().removeCallbacks(delayedTask);
    }

    private void scheduleDelayedTask() {
        // The remaining seconds become the delay. Example: a target of 30 with 12 already played
        // posts the task 18000 ms ahead.
        int delayTime = delayDuration - playedTime;
        // Timing starts only when a task and a nonzero target exist; otherwise lastStartTime is
        // left unchanged.
        if (delayedTask != null && delayDuration != 0) {
            lastStartTime = TimeUtil.now();
            HandlerUtils.getHandler().removeCallbacks(delayedTask);
            Logger.d("PlayedTimeRecorder", "delay dealShowFixMidAd, delayTime:" + delayTime
                    + ",mPlayedTime:" + playedTime);
            HandlerUtils.getHandler().postDelayed(delayedTask, delayTime * unitMillis);
        }
    }

    private void addPlayedTime(int seconds) {
        playedTime += seconds;
        Logger.d("PlayedTimeRecorder", "addTime, seconds:" + seconds + ",mPlayedTime:" + playedTime);
    }

}
