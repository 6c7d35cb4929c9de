/*
 * Result of a vendor-payment order query: the fields of PayCenterBaseBean plus the order status,
 * kept as a raw String.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

/**
 * 厂商支付订单查询结果
 */
public class FacPayQureyOrderBean extends PayCenterBaseBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
