/*
 * Adds the qrcode, url and otherPayData strings to the base bean. All three stay null until
 * filled, and nothing here builds an image or parses the extra pay data.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

/**
 * 支付二维码
 */
public class PayCenterQrcodeBean extends PayCenterBaseBean {
    private String qrcode;
    private String url;
    private String otherPayData;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOtherPayData() {
        return otherPayData;
    }

    public void setOtherPayData(String otherPayData) {
        this.otherPayData = otherPayData;
    }
}
