/*
 * Runs onRepeat over and over on the handler's looper, waiting getInterval milliseconds between
 * runs, until stop is called. A running flag ties start, startWithDelay, stop and dispatchMessage
 * together and keeps more than one repeat chain from running at once.
 */
package com.cyvenor.tv.shortvideo.utils;

import android.os.Handler;
import android.os.Message;

import com.cyvenor.tv.base.core.log.Logger;

public abstract class RepeatHandler extends Handler {

    private boolean running;
    /**
     * Message code shared by every repeat message. Only messages with this code trigger onRepeat
     * and reschedule.
     */
    private final int repeatWhat = 1;

    protected abstract void onRepeat();

    protected abstract int getInterval();

    public void start() {
        // The guard keeps a second start from queuing a second message chain, which would make
        // onRepeat run twice as often.
        if (!running) {
            running = true;
            sendEmptyMessage(repeatWhat);
            Logger.debug("RepeatHandler", "RepeatHandler --- start");
        }
    }

    public void startWithDelay() {
        if (!running) {
            running = true;
            // Unlike start, the first onRepeat comes one interval later instead of at once.
            sendEmptyMessageDelayed(repeatWhat, getInterval());

            Logger.debug("RepeatHandler", "RepeatHandler --- startWithDelay");
        }
    }

    public void stop() {
        Logger.debug("RepeatHandler", "RepeatHandler --- stop");
        running = false;
        // Removes every pending message and callback on this handler, not only the repeat message.
        removeCallbacksAndMessages(null);
    }


    /**
     * Final so subclasses cannot change the repeat step. onRepeat runs, and the next repeat is
     * scheduled, only while running and only for the repeat message.
     */
    @Override final public void dispatchMessage(Message msg) {
        // The super call runs first so handleMessage still sees every message. running is checked
        // again after onRepeat because onRepeat may call stop(), and the second check then keeps
        // the next message from being queued. The delay is counted from the end of onRepeat. For
        // example, with an interval of 1000 and an onRepeat that takes 50 ms, runs start about
        // 1050 ms apart.
        super.dispatchMessage(msg);
        if (running && repeatWhat == msg.what) {
            onRepeat();
        }
        if (running && repeatWhat == msg.what) {
            sendEmptyMessageDelayed(repeatWhat, getInterval());
        }
    }
}
