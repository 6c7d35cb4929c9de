/*
 * Holds one server time value in seconds, printed by toString as SystemTimeModel{time=...}.
 */
package com.cyvenor.tv.lib.network.model;

/**
 * 服务器时间，单位秒
 */
public class SystemTimeModel {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SystemTimeModel{time=" + time + '}';
    }
}
