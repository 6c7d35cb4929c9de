package com.cyvenor.tv.sdk.ad.parse.model;

/**
 * 中插贴片。showPreTime is the play position (seconds) whose pre-roll request brought it.
 */
public class MidAdModel extends MidBaseAdModel {
    private int showPreTime;

    public int getShowPreTime() {
        return showPreTime;
    }

    public void setShowPreTime(int showPreTime) {
        this.showPreTime = showPreTime;
    }
}
