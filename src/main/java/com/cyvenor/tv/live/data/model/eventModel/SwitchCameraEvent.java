/*
 * Carries one play bill item, not a whole bill, as the camera to switch to; it is null until set.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.PlayBillModel;

/**
 * 切换机位
 */
public class SwitchCameraEvent {
    private PlayBillModel.PlayBillItemModel data;

    public PlayBillModel.PlayBillItemModel getData() {
        return data;
    }

    public void setData(PlayBillModel.PlayBillItemModel data) {
        this.data = data;
    }
}
