/*
 * Keeps a server-synchronised clock for TimeUtil. A SysTimeRequest fetches the server time in
 * seconds, and updateTime stores it together with the local time of that update. A background
 * thread then adds 1000 ms to mCurrentTime each second, and a Handler re-requests the server time
 * every hour. getCurrentTime returns server time plus elapsed local time, but falls back to the
 * ticking counter when the two elapsed spans differ by more than 10 s. startTimer must run first;
 * destroy stops both the hourly refresh and the ticking thread.
 */
package com.cyvenor.tv.lib.network;

import android.os.Handler;
import android.os.Message;

import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.model.SystemTimeModel;
import com.cyvenor.tv.lib.network.request.SysTimeRequest;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

import java.util.Date;

public class TimeHandler implements TimeUtil.TimeProvider {
    private static final String TAG = "TimeHandler";

    // 定期请求时间接口更新服务器时间的间隔，1小时
    private static final int UPDATE_TIME = 60 * 60 * 1000;
    // 取值时系统时间与更新时间之差和服务器时间差的可接受合理误差值
    private static final int REASONABLE_TIME_DIFF = 10000;
    // 更新时间操作
    private static final int MESSAGE_UPDATE = 1;
    // 计时间隔
    private static final int COUNT_TIME = 1000;

    /**
     * Server-based clock in ms. 0 means it was never set; the timer thread advances it.
     */
    private long mCurrentTime;

    private static TimeHandler sTimeHandler;

    /**
     * Ensures startTimeTask creates the ticking thread at most once.
     */
    private boolean mIsStartTimeTask;
    private boolean mTimeSwitch;
    private Thread mTimerThread;

    // 服务器时间更新的本地毫秒数
    private long mServiceUpdateTime;
    // 系统时间更新的本地毫秒数
    private long mSystemUpdateTime;

    private SysTimeRequest mSysTimeRequest;

    private TimeHandler() {
        // A success with data reaches updateTime, which ignores any non-positive time.
        mSysTimeRequest = new SysTimeRequest(new TaskCallback<SystemTimeModel>() {
            @Override
            public void onSuccess(NetworkResult<SystemTimeModel> result) {
                Logger.log(TAG, "system time:" + (result != null ? result.getData() : null));
                if (result != null && result.getData() != null) {
                    updateTime(result.getData().getTime());
                }
            }

            @Override
            public void onFailure(RequestError error, String response) {
                // Only logs. Nothing is rescheduled here, so a failed request leaves no hourly
                // refresh pending.
                Logger.log(TAG, "system request failure, reason:" + response);
            }
        }, new MgtvParameterWrapper());
    }

    /**
     * Synchronized lazy singleton. The first call also creates mHandler, which new Handler() binds
     * to the calling thread's Looper.
     */
    public static synchronized TimeHandler getInstance() {
        if (sTimeHandler == null) {
            sTimeHandler = new TimeHandler();
        }
        return sTimeHandler;
    }

    public void startTimer() {
        // The provider is registered before the request, so getCurrentTime can already be called;
        // until a response arrives mCurrentTime is 0 and System.currentTimeMillis is returned.
        TimeUtil.setTimeProvider(this);
        mSysTimeRequest.execute();
    }

    private void updateTime(final long time) {

        if (time > 0) {
            // Drops any queued refresh so only one hourly message is pending after each update.
            mHandler.removeCallbacksAndMessages(null);
            try {
                // 服务器返回的是秒，需要转化为毫秒，乘以1000
                mServiceUpdateTime = new Date(time * 1000).getTime() + 1000;
                // Local reference point paired with mServiceUpdateTime for the drift check in
                // getCurrentTime.
                mSystemUpdateTime = TimeUtil.currentTimeMillis();
                setCurrentTime(mServiceUpdateTime);
                Logger.log(TAG, "currentTime:" + mCurrentTime);
                // 在1个小时后发送更新服务器消息
                mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE, UPDATE_TIME);
                if (!mIsStartTimeTask) {
                    mTimeSwitch = true;
                    startTimeTask();
                    mIsStartTimeTask = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getCurrentTime() {
        /**
         * 如果时间从未被设置过，以系统时间为准
         * 否则进行系统时间与设置时间间差值取合理性判断。
         */
        long time;
        if (mCurrentTime <= 0) {
            time = System.currentTimeMillis();
        } else {
            // Example: with mServiceUpdateTime 1,001,000, five minutes later systemTimeDiff is
            // 300,000 and the counter has added about 300,000. The gap is within 10,000, so
            // 1,301,000 is returned. If the device clock had jumped 60 s, the gap would be 60,000
            // and mCurrentTime would be returned instead.
            long systemTimeDiff = TimeUtil.currentTimeMillis() - mSystemUpdateTime;
            long serviceTimeDiff = mCurrentTime - mServiceUpdateTime;
            boolean isReasonable = Math.abs(systemTimeDiff - serviceTimeDiff) <= REASONABLE_TIME_DIFF;
            Logger.d(TAG, "systemTimeDiff：" + systemTimeDiff + ",serviceTimeDiff：" + serviceTimeDiff + ",是否可以用系统时间差进行矫正：" + isReasonable);
            time = isReasonable ? mServiceUpdateTime + systemTimeDiff : mCurrentTime;
        }
        return time;
    }


    public boolean isStartTimeTask() {
        return mIsStartTimeTask;
    }

    private void setCurrentTime(long currentTime) {
        // Uses the same class lock the timer thread holds while incrementing; the nested
        // acquisition there is reentrant and does not block.
        synchronized (TimeHandler.class) {
            this.mCurrentTime = currentTime;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE:
                    // A successful response reaches updateTime, which queues the next message an
                    // hour later.
                    mSysTimeRequest.execute();
                    break;
                default:
                    break;
            }
        }
    };

    public void destroy() {
        // mTimeSwitch is cleared before the interrupt, so the woken thread adds one last tick and
        // leaves its loop. If startTimeTask never ran, mTimerThread is null and the resulting
        // NullPointerException is caught and logged.
        mHandler.removeCallbacksAndMessages(null);
        mTimeSwitch = false;
        try {
            mTimerThread.interrupt();
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
        }
    }

    private void startTimeTask() {
        mTimerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps, then adds exactly 1000 ms. Time spent outside the sleep is not
                // counted, so the counter can trail local time.
                while (mTimeSwitch) {
                    try {
                        Thread.sleep(COUNT_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (TimeHandler.class) {
                        setCurrentTime(mCurrentTime + COUNT_TIME);
                    }
                }
            }
        });
        mTimerThread.start();
    }
}
