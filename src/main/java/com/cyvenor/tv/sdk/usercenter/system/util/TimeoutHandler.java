/*
 * Delivers an onTimeout callback 3 seconds after scheduleTimeout, on this handler's looper, unless
 * cancelTimeout runs first. It also offers a static five-minute expiry test.
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

import android.os.Handler;
import android.os.Message;

import com.cyvenor.tv.base.core.TimeUtil;

public class TimeoutHandler extends Handler {
    private TimeoutListener listener;

    public interface TimeoutListener {
        void onTimeout();
    }

    public TimeoutHandler(TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (listener != null) {
                    listener.onTimeout();
                }
                break;
        }
    }

    /**
     * 延迟3秒发送超时消息
     */
    public void scheduleTimeout() {
        Message msg = Message.obtain();
        msg.what = 1;
        // Each call queues another message, so two calls without a cancel fire onTimeout twice.
        this.sendMessageDelayed(msg, 3000);
    }

    /**
     * 取消超时消息
     */
    public void cancelTimeout() {
        // Removes every pending message and callback on this handler, not only the timeout.
        removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否过期(5分钟)
     */
    public static boolean isExpired(long startTime) {
        // The test is strictly greater than 300000 ms, so exactly five minutes does not count as
        // expired.
        return TimeUtil.now() - startTime > 300000;
    }
}
