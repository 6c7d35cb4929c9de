/*
 * Holds the ticket and other_user_id strings returned by this login, on top of the
 * UserCenterBaseBean fields. Neither value is checked, and each stays null until set.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 厂商账号登录结果
 */
public class FactoryUserLoginBean extends UserCenterBaseBean {
    private String ticket;
    private String other_user_id;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(String other_user_id) {
        this.other_user_id = other_user_id;
    }
}
