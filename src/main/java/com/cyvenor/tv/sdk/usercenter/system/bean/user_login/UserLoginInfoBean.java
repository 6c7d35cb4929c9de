/*
 * Nested in UserWeChartPollingQrcodeBean as its loginInfo. Unlike the result beans around it, it
 * does not extend UserCenterBaseBean. isLogined is a String, so callers test it by text comparison
 * rather than as a boolean.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import java.io.Serializable;

/**
 * 微信扫码轮询中的登录信息
 */
public class UserLoginInfoBean implements Serializable {
    private String isLogined;
    private String ticket;

    public String getIsLogined() {
        return isLogined;
    }

    public void setIsLogined(String isLogined) {
        this.isLogined = isLogined;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
