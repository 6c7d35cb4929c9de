/*
 * Holds three yes/no flags and a coupon count. The flag setters take strings and store true only
 * for exactly "1", so null, "0", "true" or " 1" all become false.
 */
package com.cyvenor.tv.loft.vod.data.model.auth;

public class AAAAuthDataModel {
    private static final String TRUE = "1";
    private boolean isVip;
    private boolean isSingle;
    private boolean isCoupon;

    private int coupon;

    public boolean isVip() {
        return isVip;
    }

    public void setVip(String isVip) {
        this.isVip = TRUE.equals(isVip);
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setIsSingle(String isSingle) {
        this.isSingle = TRUE.equals(isSingle);
    }

    public boolean isIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(String isCoupon) {
        this.isCoupon = TRUE.equals(isCoupon);
    }

    public int getCoupon() {
        return coupon;
    }

    /**
     * Stored as given, with no link to the isCoupon flag.
     */
    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

}
