/*
 * Serializable holder for one pay channel's name, which is null until set.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import java.io.Serializable;

/**
 * 支付渠道
 */
public class PayProChannelBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
