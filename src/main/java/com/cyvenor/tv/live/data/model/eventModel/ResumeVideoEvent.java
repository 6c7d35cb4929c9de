/*
 * Carries the player data to resume with and a focus flag; needChangeFocus defaults to false, so
 * an unset flag reads as no focus change.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.player.LivePlayerData;

/**
 * 恢复播放
 */
public class ResumeVideoEvent {
    private LivePlayerData data;
    private boolean needChangeFocus;

    public LivePlayerData getData() {
        return data;
    }

    public void setData(LivePlayerData data) {
        this.data = data;
    }

    public boolean isNeedChangeFocus() {
        return needChangeFocus;
    }

    public void setNeedChangeFocus(boolean needChangeFocus) {
        this.needChangeFocus = needChangeFocus;
    }
}
