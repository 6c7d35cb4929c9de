/*
 * Adds one couponId string to the UserCenterBaseBean fields. It stays null until set, with no
 * format check.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 使用观影券结果
 */
public class UseTicketBean extends UserCenterBaseBean {
    private String couponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
