/*
 * Holds one user's account data as strings with getters and setters, and derives VIP state and
 * remaining VIP days from two of them. The VIP checks compare vipTag against fixed codes, so a
 * null tag counts as non-VIP, and getVipTag also replaces a null tag with an empty string and
 * keeps it. getLeftDays parses endData with the class's date pattern, compares it with the current
 * time from TimeUtil and turns the gap into whole days using DAY_TIME_UNIT.
 */
package com.cyvenor.tv.adapter.userpay.userpayobserver;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;

import java.io.Serializable;

/**
 * 用户账号信息
 */
public class UserInfo implements Serializable {
    /**
     * 时间格式
     */
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd";

    /**
     * 天数单位
     */
    public static final long DAY_TIME_UNIT = 24 * 60 * 60 * 1000;

    /**
     * True only for tag "1"; calling equals on the literal makes a null vipTag return false
     * instead of throwing.
     */
    public boolean isAllVip() {
        return "1".equals(vipTag);
    }

    /**
     * True for tag "1" or "2", so every user for whom isAllVip is true is also a VIP here; any
     * other value, including null or empty, is non-VIP.
     */
    public boolean isVip() {
        return "1".equals(vipTag) || "2".equals(vipTag);
    }

    /**
     * 用户id
     */
    private String uuid;
    /**
     * 登录账号
     */
    private String loginAccount;
    /**
     * 注册时间
     */
    private String firstTime;
    /**
     * 注册来源
     */
    private String rtype;
    /**
     * 微信类型
     */
    private String wechatType;
    /**
     * 登录平台
     */
    private String loginType;
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * 用户关联的手机号
     */
    private String relateMobile;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 上次登陆时间
     */
    private String loginTime;
    /**
     * 上次登出时间
     */
    private String loginOutTime;
    /**
     * 当前状态
     */
    private String currentUser;
    /**
     * 登录秘钥信息
     */
    private String ticket;
    /**
     * 当前用户Vip状态
     */
    private String vipTag;

    /**
     * 到期日期
     */
    private String endData;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getWechatType() {
        return wechatType;
    }

    public void setWechatType(String wechatType) {
        this.wechatType = wechatType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRelateMobile() {
        return relateMobile;
    }

    public void setRelateMobile(String relateMobile) {
        this.relateMobile = relateMobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginOutTime() {
        return loginOutTime;
    }

    public void setLoginOutTime(String loginOutTime) {
        this.loginOutTime = loginOutTime;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getVipTag() {
        // The getter writes the empty string back into the field, so after the first call the
        // field itself is no longer null, which also changes what is serialized.
        if (vipTag == null) {
            vipTag = "";
        }
        return vipTag;
    }

    public void setVipTag(String vipTag) {
        this.vipTag = vipTag;
    }

    public String getEndData() {
        return endData;
    }

    public void setEndData(String endData) {
        this.endData = endData;
    }

    /**
     * 获取剩余vip天数 如果过期 返回0
     *
     * @return 剩余vip天数
     */
    public int getLeftDays() {
        //如果时间为空 或者 过期 返回0 否则计算剩余天数
        int leftDay = 0;
        // When StringUtils reports endData as empty, the calculation is skipped and the result
        // stays 0.
        if (!StringUtils.isStringEmpty(endData)) {
            //字符串解析
            long markTime = TimeUtil.parseTimeMillis(endData, FORMAT_YMDHMS);
            long now = TimeUtil.now();
            //过期 天数返回0
            if (now > markTime) {
                // Past end dates give 0; the case now == markTime goes to the else branch and also
                // yields 0.
                leftDay = 0;
            } else {
                //未过期则获取剩余天数
                long diff = (markTime - now) / DAY_TIME_UNIT;
                // The division truncates: a gap of 216,000,000 ms (2.5 days) gives 216,000,000 /
                // 86,400,000 = 2, so a partial last day is not counted.
                leftDay = (int) diff;
            }
        }
        return leftDay;
    }
}
