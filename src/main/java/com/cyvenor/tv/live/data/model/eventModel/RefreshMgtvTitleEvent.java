/*
 * Carries the player data used to refresh a title; it is null until setData runs.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.player.LivePlayerData;

/**
 * 刷新直播页标题
 */
public class RefreshMgtvTitleEvent {
    private LivePlayerData data;

    public LivePlayerData getData() {
        return data;
    }

    public void setData(LivePlayerData data) {
        this.data = data;
    }
}
