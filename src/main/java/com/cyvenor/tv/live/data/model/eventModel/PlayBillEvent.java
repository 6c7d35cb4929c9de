/*
 * Carries a play bill model to receivers; the model is null until setData runs.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.PlayBillModel;

/**
 * 节目单请求完成
 */
public class PlayBillEvent {
    private PlayBillModel data;

    public PlayBillModel getData() {
        return data;
    }

    public void setData(PlayBillModel data) {
        this.data = data;
    }
}
