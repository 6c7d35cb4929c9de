/*
 * Holds a user's profile as returned from login or lookup, on top of the UserCenterBaseBean
 * fields. Every field is a String, including loginType, rtype and firstTime, so no parsing, enum
 * mapping or date handling happens here. Unset fields stay null.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 登录或查询得到的用户信息
 */
public class UserInfoBean extends UserCenterBaseBean {
    private String uuid;
    private String nickName;
    /**
     * The login result beans in this package (UserPwdLoginBean, FactoryUserLoginBean,
     * UserPollingQrcodeBean) also carry a ticket. Nothing here copies one ticket into another, so
     * callers must move the value themselves.
     */
    private String ticket;
    private String avatar;
    private String email;
    private String loginAccount;
    private String wechatType;
    /**
     * mobile and relateMobile are independent strings. Setting one leaves the other unchanged.
     */
    private String mobile;
    private String relateMobile;
    private String loginType;
    private String rtype;
    /**
     * Kept as raw text. Callers comparing it as a time must parse it themselves.
     */
    private String firstTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getWechatType() {
        return wechatType;
    }

    public void setWechatType(String wechatType) {
        this.wechatType = wechatType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRelateMobile() {
        return relateMobile;
    }

    public void setRelateMobile(String relateMobile) {
        this.relateMobile = relateMobile;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }
}
