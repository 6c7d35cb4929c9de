/*
 * Login state from a payment poll. logined is a string rather than a boolean, so any check
 * compares its text, and ticket stays null until a reply carries one.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import java.io.Serializable;

/**
 * 轮询结果中的登录信息
 */
public class PayCenterPollingLoginInfoBean implements Serializable {
    private String logined;
    private String ticket;

    public String getLogined() {
        return logined;
    }

    public void setLogined(String logined) {
        this.logined = logined;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
