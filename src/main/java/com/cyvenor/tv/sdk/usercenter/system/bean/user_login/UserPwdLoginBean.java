/*
 * Adds a single ticket string to the UserCenterBaseBean fields. It is null until set.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 用户名、密码登录结果
 */
public class UserPwdLoginBean extends UserCenterBaseBean {
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
