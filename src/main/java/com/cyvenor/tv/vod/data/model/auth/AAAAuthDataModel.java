/*
 * Holds the result of a membership and purchase check. It turns the server's string flags into
 * booleans and carries a coupon count and a nested AuthInfo object, which fastjson reads from the
 * auth_info key.
 */
package com.cyvenor.tv.vod.data.model.auth;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * AAA鉴权数据模型
 */
public class AAAAuthDataModel {

    /**
     * Only the exact string "1" makes a flag true; "0", any other text and null all give false.
     */
    private static final String TRUE = "1";

    private boolean isVip;                  //  是否是会员 0否、1是    String

    private boolean isSingle;               //  是否是单点 0否、1是    String

    private boolean isCoupon;               //  是否是优惠券 0否、1是       String

    private int coupon;                     //  优惠券    int

    @JSONField(name = "auth_info")
    private AuthInfo authInfo;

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

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }


}
