/*
 * Pairs a flag with a room id; both fields are public and can change after construction.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

/**
 * 请求弹幕 token 所需的房间参数
 */
public class LiveOptsModel {
    public String flag;
    public String roomId;

    public LiveOptsModel(String flag, String roomId) {
        this.flag = flag;
        this.roomId = roomId;
    }
}
