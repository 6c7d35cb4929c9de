/*
 * Bean for the ticket response: the ticket string, isAccept kept as raw text rather than a
 * boolean, and the nested UserInfo. Each field has a plain getter and setter and is null until
 * set.
 */
package com.cyvenor.tv.adapter.userpay.brief;

import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;

/**
 * 鉴权接口返回的票据信息：ticket、是否已同意协议（isAccept）以及用户信息
 */
public class TickectInfoModel {

    private String ticket;
    private String isAccept;
    private UserInfo userinfo;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getIsAccept() {
        return isAccept;
    }

    public void setIsAccept(String isAccept) {
        this.isAccept = isAccept;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }
}
