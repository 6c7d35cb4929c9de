/*
 * A plain holder for a topic and for the user's chat, gift, online, call and push switches, with
 * getters and setters only.
 */
package com.cyvenor.tv.live.barrage.config;

/**
 * 用户可选的开关配置
 */

public class BarrageSettings {

    //主题
    private String topic;

    /**
     * Every switch defaults to false until its setter is called; no getters exist for
     * onlineEnabled and pushEnabled, only setters.
     */
    private boolean chatEnabled; // 发言开关
    private boolean giftEnabled; // 礼物开关
    private boolean onlineEnabled; // 人气开关
    private boolean callEnabled; // 打Call开关
    private boolean pushEnabled; // 推送开关

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    public void setOnlineEnabled(boolean onlineEnabled) {
        this.onlineEnabled = onlineEnabled;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
