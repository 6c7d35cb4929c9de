/*
 * One entry in UserOrderListBean's items. All four fields are Strings, so price is not a number
 * and payTime is not a date here. Accessors use the lowercase-second-letter forms getpName and
 * getcName, matching the field names.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import java.io.Serializable;

/**
 * 购买记录条目
 */
public class UserOrderItemBean implements Serializable {
    private String pName;
    private String cName;
    private String price;
    private String payTime;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
