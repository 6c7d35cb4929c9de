/*
 * Plain holder for one appointed game. id and title are Strings, and openTime is a long of
 * milliseconds that stays 0 until it is set.
 */
package com.cyvenor.tv.channel.sports.bean;

/**
 * 已预约的比赛: id, 标题和开赛时间(毫秒)
 */
public class GameAppointInfo {
    private String id;
    private String title;
    private long openTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }
}
