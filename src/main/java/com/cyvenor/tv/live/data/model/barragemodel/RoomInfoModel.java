/*
 * Holds three string fields about a room behind getter and setter pairs; chatFlag is a string
 * rather than a boolean, so any on or off test falls to the caller's string comparison.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

/**
 * 直播房间: 主播 uid, 聊天室 key 与开关
 */
public class RoomInfoModel {
    private String uid;
    private String chatKey;
    private String chatFlag;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(String chatFlag) {
        this.chatFlag = chatFlag;
    }
}
