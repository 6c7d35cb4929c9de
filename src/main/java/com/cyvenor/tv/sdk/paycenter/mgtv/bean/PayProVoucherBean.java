/*
 * One voucher, with a string id and an int amount. The amount defaults to 0, so an unfilled
 * voucher carries no value. It is Serializable so it can be passed between components.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import java.io.Serializable;

/**
 * 商品可用的代金券
 */
public class PayProVoucherBean implements Serializable {
    private String id;
    private int amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
