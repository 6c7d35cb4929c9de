/*
 * Holds one page of play-history data: a list of PlayHistoryModel records plus three int values,
 * stored and returned as given with no checks.
 */
package com.cyvenor.tv.sdk.history.bean;

import java.util.List;

public class PlayHistoryDataModel {
    private int lastRecondTime;
    /**
     * This is an int, not a boolean, and nothing here maps it to true or false.
     */
    private int hasNext;
    private int sync;
    private List<PlayHistoryModel> playList;

    public int getLastRecondTime() {
        return lastRecondTime;
    }

    public void setLastRecondTime(int lastRecondTime) {
        this.lastRecondTime = lastRecondTime;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public List<PlayHistoryModel> getPlayList() {
        return playList;
    }

    public void setPlayList(List<PlayHistoryModel> playList) {
        this.playList = playList;
    }
}
