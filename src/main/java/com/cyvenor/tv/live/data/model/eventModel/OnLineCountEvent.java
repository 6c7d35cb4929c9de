/*
 * Carries one int count, which reads as zero if the sender never sets it.
 */
package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 在线人数
 */
public class OnLineCountEvent {
    private int onLineCount;

    public int getOnLineCount() {
        return onLineCount;
    }

    public void setOnLineCount(int onLineCount) {
        this.onLineCount = onLineCount;
    }
}
