/*
 * ottcoupon and redeem are ints, so an unset count reads as 0. ret is a String, which stays null
 * when unset. Callers cannot tell a zero count from a missing one.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 用户资产：观影券与兑换券数量
 */
public class UserAssetsBean extends UserCenterBaseBean {
    private String ret;
    private int ottcoupon;
    private int redeem;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public int getOttcoupon() {
        return ottcoupon;
    }

    public void setOttcoupon(int ottcoupon) {
        this.ottcoupon = ottcoupon;
    }

    public int getRedeem() {
        return redeem;
    }

    public void setRedeem(int redeem) {
        this.redeem = redeem;
    }
}
