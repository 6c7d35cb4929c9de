/*
 * Serializable holder for one string field, chargedef, read and written only through its getter
 * and setter.
 */
package com.cyvenor.tv.ott.pay.util;

import java.io.Serializable;

/**
 * 支付上报的扩展字段（extjson）
 */
public class OttPayReportExtBean implements Serializable {

    /**
     * 触发付费的清晰度
     */
    private String chargedef;

    public String getChargedef() {
        return chargedef;
    }

    public void setChargedef(String chargedef) {
        this.chargedef = chargedef;
    }
}
