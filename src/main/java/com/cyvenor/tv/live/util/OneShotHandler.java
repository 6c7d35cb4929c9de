/*
 * Runs onTimeout once, getDelay milliseconds after start, unless stop is called first. Calling
 * start again while the timer is already armed does nothing.
 */
package com.cyvenor.tv.live.util;

import android.os.Handler;
import android.os.Message;

public abstract class OneShotHandler extends Handler {
    private final int messageWhat;
    private boolean running;

    public OneShotHandler() {
        messageWhat = 1;
    }

    public void start() {
        if (!running) {
            running = true;
            sendEmptyMessageDelayed(messageWhat, getDelay());
        }
    }

    public void stop() {
        running = false;
        removeCallbacksAndMessages(null);
    }

    // messages are ignored once stopped; the timeout fires only once
    @Override
    public final void dispatchMessage(Message msg) {
        if (!running) {
            return;
        }
        super.dispatchMessage(msg);
        int msgWhat = msg.what;
        // onTimeout runs while the running flag is still true, so calling start from inside it
        // does nothing, and the stop that follows ends the run.
        if (messageWhat == msgWhat) {
            onTimeout();
            stop();
        }
    }

    protected abstract int getDelay();

    protected abstract void onTimeout();
}
