/*
 * Pairs a statusCode with a ticket, both kept as unparsed strings. Nothing here links the two, so
 * ticket can be null whatever statusCode holds. Callers must check both.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 扫码登录轮询结果
 */
public class UserPollingQrcodeBean extends UserCenterBaseBean {
    private String statusCode;
    private String ticket;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
