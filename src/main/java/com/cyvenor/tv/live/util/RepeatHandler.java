/*
 * Calls onTick again and again on the handler's looper, getInterval milliseconds apart, until stop
 * is called. start ticks at once, while startWithDelay waits one interval first; both do nothing
 * while the handler is already running.
 */
package com.cyvenor.tv.live.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvenor.tv.base.core.log.Logger;

public abstract class RepeatHandler extends Handler {
    private final int messageWhat;
    private boolean running;

    public RepeatHandler() {
        super();
        messageWhat = 1;
    }

    /**
     * Ticks run on the thread of the given looper rather than the looper of the creating thread.
     */
    public RepeatHandler(Looper looper) {
        super(looper);
        messageWhat = 1;
    }

    public void start() {
        if (!running) {
            running = true;
            sendEmptyMessage(messageWhat);
            Logger.i("RepeatHandler", "RepeatHandler --- start");
        }
    }

    public void startWithDelay() {
        if (!running) {
            running = true;
            sendEmptyMessageDelayed(messageWhat, getInterval());
            Logger.i("RepeatHandler", "RepeatHandler --- startWithDelay");
        }
    }

    public void stop() {
        Logger.i("RepeatHandler", "RepeatHandler --- stop");
        running = false;
        removeCallbacksAndMessages(null);
    }

    public boolean isRunning() {
        return running;
    }

    // every tick schedules the next one while still running
    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        int msgWhat = msg.what;
        if (running && messageWhat == msgWhat) {
            onTick();
        }
        // The running flag is checked again after onTick, so a stop called inside onTick stops the
        // next tick from being scheduled.
        if (running && messageWhat == msgWhat) {
            // getInterval is read on every tick, so a changed interval takes effect from the next
            // delay.
            sendEmptyMessageDelayed(messageWhat, getInterval());
        }
    }

    protected abstract int getInterval();

    protected abstract void onTick();
}
