package com.altavio.sdkbridge;

/**
 * 绑定到全民冠军的用户信息
 */
public class UserInfoBean {
    private String uuid;
    private String ticket;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
