/*
 * One calendar day whose fields are all set in the constructor and never change afterwards.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

/**
 * 签到日历的一天. state 0: 未到, 1: 已签, 2: 漏签, 3: 今天未签
 */
public class DailyTaskCalenderBean {
    private int dayIndex;
    /**
     * Example: state 2 marks a missed day; any value outside 0 to 3 is stored unchecked.
     */
    private int state;
    private String imageUrl;
    private boolean gotten;

    public DailyTaskCalenderBean(int dayIndex, int state, String imageUrl, boolean gotten) {
        this.dayIndex = dayIndex;
        this.state = state;
        this.imageUrl = imageUrl;
        this.gotten = gotten;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public int getState() {
        return state;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
