/*
 * Carries the settings for one MQTT session as mutable fields behind getter and setter pairs, with
 * no validation or conversion applied here.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

/**
 * MQTT 连接信息: 地址, 端口, 帐号, 密码, 客户端ID, 主题, 心跳(秒), 重连间隔(秒)
 */
public class MqttTokenResponseModel {
    private String syringe_addr;
    /**
     * The port is kept as a string, so a caller must parse it before connecting, and a non-numeric
     * value only fails at that point.
     */
    private String syringe_port;
    private String account;
    private String password;
    private String clientId;
    private String topic;
    /**
     * Zero is the int default when this is never set, so a caller cannot tell a missing value from
     * an explicit zero.
     */
    private int ping;
    /**
     * Like ping, this reads as zero when unset, and a zero interval is passed through unchanged.
     */
    private int tryInterval;

    public String getSyringe_addr() {
        return syringe_addr;
    }

    public void setSyringe_addr(String syringe_addr) {
        this.syringe_addr = syringe_addr;
    }

    public String getSyringe_port() {
        return syringe_port;
    }

    public void setSyringe_port(String syringe_port) {
        this.syringe_port = syringe_port;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public int getTryInterval() {
        return tryInterval;
    }

    public void setTryInterval(int tryInterval) {
        this.tryInterval = tryInterval;
    }
}
