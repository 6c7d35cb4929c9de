/*
 * Plain holder for one prize. It serves both as the prize configured on a task and as each entry
 * of the user's prize list, with a getter and setter per field and no other logic.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

/**
 * 奖品: 任务详情里的奖品配置, 也是我的奖品(tp/userInfo/myGift)的一条
 */
public class GiftDetail {
    private String giftFlag;
    private String giftName;
    private String giftIcon;
    /**
     * A primitive, so a reply without this field reads as 0 rather than null.
     */
    private int stockNum;
    private int serialDay;
    /**
     * 领取方式: normal, phone, jump
     */
    private String gainWay;
    /**
     * A long, and 0 when the reply omits it.
     */
    private long addTime;
    /**
     * Paired with the jump value listed for gainWay; this class does not check that the two agree.
     */
    private String jumpUrl;

    public String getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(String giftFlag) {
        this.giftFlag = giftFlag;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public int getSerialDay() {
        return serialDay;
    }

    public void setSerialDay(int serialDay) {
        this.serialDay = serialDay;
    }

    public String getGainWay() {
        return gainWay;
    }

    public void setGainWay(String gainWay) {
        this.gainWay = gainWay;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
