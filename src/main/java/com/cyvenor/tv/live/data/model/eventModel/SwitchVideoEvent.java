/*
 * Carries the player data of the channel to switch to; it is null until setData runs.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.player.LivePlayerData;

/**
 * 切换频道
 */
public class SwitchVideoEvent {
    private LivePlayerData data;

    public LivePlayerData getData() {
        return data;
    }

    public void setData(LivePlayerData data) {
        this.data = data;
    }
}
