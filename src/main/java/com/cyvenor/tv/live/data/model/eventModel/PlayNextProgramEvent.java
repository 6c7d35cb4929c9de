/*
 * Carries player data for the next program together with an optional tips string; both are mutable
 * and stay null until their setters run.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.player.LivePlayerData;

/**
 * 播放下一个节目
 */
public class PlayNextProgramEvent {
    private LivePlayerData data;
    private String tips;

    public LivePlayerData getData() {
        return data;
    }

    public void setData(LivePlayerData data) {
        this.data = data;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
