/*
 * Serializable value object carrying the uuid, avatar, login account, ticket and vip tag handed to
 * UserInfoListener subscribers.
 */
package com.cyvenor.tv.adapter.userpay.userinfo;

import java.io.Serializable;

/**
 * 统一的用户信息
 *
 */
public class UserPayInfo implements Serializable{

    /**
     * Explicit serialization version id, so the serialized form does not depend on a computed
     * default.
     */
    private static final long serialVersionUID = 1L;
    private String uuid;
    /**
     * avatar and vipTag have setters only. Nothing in this class reads them back, so callers
     * cannot get them from a UserPayInfo.
     */
    private String avatar;
    private String loginAccount;
    private String ticket;
    private String vipTag;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setVipTag(String vipTag) {
        this.vipTag = vipTag;
    }
}
