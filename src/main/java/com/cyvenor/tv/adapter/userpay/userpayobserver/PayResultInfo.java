/*
 * Carries one payment outcome as plain bean fields: a result code, where 1 means success, and a
 * unique number.
 */
package com.cyvenor.tv.adapter.userpay.userpayobserver;

/**
 * 支付结果：paySucResult 为 1 表示支付成功
 */
public class PayResultInfo {

    /**
     * An int field starts at 0, so a result counts as not successful until it is set to 1.
     */
    private int paySucResult;
    private String uniqueNum;

    public int getPaySucResult() {
        return paySucResult;
    }

    public void setPaySucResult(int paySucResult) {
        this.paySucResult = paySucResult;
    }

    public String getUniqueNum() {
        return uniqueNum;
    }

    public void setUniqueNum(String uniqueNum) {
        this.uniqueNum = uniqueNum;
    }
}
