/*
 * Describes one reward tier; image, count, day and signed are fixed at construction, while gotten,
 * gainWay and giftFlag can be set later.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

/**
 * 任务页奖励列表的一项: 连续签到 day 天可得 numbs 份
 */
public class DailyTaskAwardBean {
    private String imgUrl;
    private int numbs;
    private int day;
    private boolean signed;
    /**
     * Starts false and, like gainWay and giftFlag (which start null), changes only through its
     * setter.
     */
    private boolean gotten;
    private String gainWay;
    private String giftFlag;

    /**
     * Example: new DailyTaskAwardBean(url, 2, 7, false) means 2 items for a 7-day streak, not yet
     * signed.
     */
    public DailyTaskAwardBean(String imgUrl, int numbs, int day, boolean signed) {
        this.imgUrl = imgUrl;
        this.numbs = numbs;
        this.day = day;
        this.signed = signed;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getNumbs() {
        return numbs;
    }

    public int getDay() {
        return day;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isGotten() {
        return gotten;
    }

    public void setGotten(boolean gotten) {
        this.gotten = gotten;
    }

    public String getGainWay() {
        return gainWay;
    }

    public void setGainWay(String gainWay) {
        this.gainWay = gainWay;
    }

    public String getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(String giftFlag) {
        this.giftFlag = giftFlag;
    }
}
