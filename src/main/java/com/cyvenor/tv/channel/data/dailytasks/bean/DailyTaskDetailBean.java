/*
 * Plain holder for a check-in task's three titles, a MAC-check flag, a start and end time, and its
 * gift list.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

import java.util.List;

/**
 * 签到任务详情(tp/tpcheckin)
 */
public class DailyTaskDetailBean {
    private String title;
    /**
     * title, title1 and title2 are three independent strings.
     */
    private String title1;
    private String title2;
    /**
     * Defaults to false when never set.
     */
    private boolean checkUserMac;
    /**
     * Both times are longs; this class does not compare them or check their order.
     */
    private long startTime;
    private long endTime;
    /**
     * The setter keeps the given list reference, so later changes to that list show through
     * getGift.
     */
    private List<GiftDetail> gift;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public boolean isCheckUserMac() {
        return checkUserMac;
    }

    public void setCheckUserMac(boolean checkUserMac) {
        this.checkUserMac = checkUserMac;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<GiftDetail> getGift() {
        return gift;
    }

    public void setGift(List<GiftDetail> gift) {
        this.gift = gift;
    }
}
