// Stand-in for the vendor player SDK (com.rallerel.media): the traffic counter; android.media.MediaPlayer
// reports no byte counts, so the stand-in player counts none and the interval is always 0.
package com.rallerel.media.player.statistic;

public class FlowDataStatistic {

    private long totalBytes;
    private long lastReadBytes;

    /** Bytes counted since the previous call. */
    public synchronized long getDynamicIntervalBytes() {
        long interval = totalBytes - lastReadBytes;
        lastReadBytes = totalBytes;
        return interval;
    }

    public synchronized void reset() {
        totalBytes = 0;
        lastReadBytes = 0;
    }
}
