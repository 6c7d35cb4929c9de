/*
 * Holds a parsed sign-in reply. state is a String, so the codes in the class comment arrive as
 * text such as "1"; gift is an int and is meant to be compared with the three GIFT_STATE
 * constants.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

/**
 * 签到结果(tp/tpcheckin/hi). state 1: 成功, 2: 用户已签到, 3: 设备已签到, 10: 未开始, 11: 已结束,
 * 99: 失败; gift 为奖品状态.
 */
public class DailyTaskSignResultBean {
    public static final int GIFT_STATE_SUCCESS = 1;
    public static final int GIFT_STATE_SOLD_OUT = 2;
    public static final int GIFT_STATE_ALREADY_GET = 3;

    private String state;
    private int gift;
    /**
     * Prize attached to the sign-in; nothing here sets a default, so it stays null when the reply
     * has none.
     */
    private GiftDetail giftDetail;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public GiftDetail getGiftDetail() {
        return giftDetail;
    }

    public void setGiftDetail(GiftDetail giftDetail) {
        this.giftDetail = giftDetail;
    }
}
