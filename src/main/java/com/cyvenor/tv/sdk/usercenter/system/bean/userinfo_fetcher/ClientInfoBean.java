/*
 * Adds a single ip string to UserCenterBaseBean. It is stored as text, with no address parsing or
 * validation.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 客户端信息
 */
public class ClientInfoBean extends UserCenterBaseBean {
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
