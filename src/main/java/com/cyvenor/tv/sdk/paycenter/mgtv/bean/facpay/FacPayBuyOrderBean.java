/*
 * Order result for the facpay flow, adding the order_id and other_pay_data strings to the base
 * bean. other_pay_data is stored as is, and nothing here parses it.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

/**
 * 厂商支付下单结果
 */
public class FacPayBuyOrderBean extends PayCenterBaseBean {
    private String order_id;
    private String other_pay_data;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOther_pay_data() {
        return other_pay_data;
    }

    public void setOther_pay_data(String other_pay_data) {
        this.other_pay_data = other_pay_data;
    }
}
