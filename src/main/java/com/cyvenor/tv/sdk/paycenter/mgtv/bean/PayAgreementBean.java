/*
 * Adds the vip_proto string to the base bean; the snake_case name is kept so JSON keys map onto
 * the field by name.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

/**
 * 会员协议
 */
public class PayAgreementBean extends PayCenterBaseBean {
    private String vip_proto;

    public String getVip_proto() {
        return vip_proto;
    }

    public void setVip_proto(String vip_proto) {
        this.vip_proto = vip_proto;
    }
}
