/*
 * Holds the adapter-position span last reported as exposed; -1 at both ends means nothing has been
 * reported since creation or clear.
 */
package com.cyvenor.tv.channel.report.data;

public class ExposureRange {
    private int start = -1;
    private int end = -1;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void clear() {
        start = end = -1;
    }
}
