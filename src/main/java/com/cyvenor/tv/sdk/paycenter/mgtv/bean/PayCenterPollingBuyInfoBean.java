/*
 * Carries the buy status, message, order id and channel from a payment poll. All four are kept as
 * strings, so nothing here parses a status code. It is Serializable with only String fields, and
 * because no serialVersionUID is declared, changing the fields changes the default one.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import java.io.Serializable;

/**
 * 轮询结果中的购买信息
 */
public class PayCenterPollingBuyInfoBean implements Serializable {
    private String buy_status;
    private String buy_msg;
    private String order_id;
    private String channel;

    public String getBuy_status() {
        return buy_status;
    }

    public void setBuy_status(String buy_status) {
        this.buy_status = buy_status;
    }

    public String getBuy_msg() {
        return buy_msg;
    }

    public void setBuy_msg(String buy_msg) {
        this.buy_msg = buy_msg;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
