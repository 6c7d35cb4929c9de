/*
 * Adds only a QR code URL to the inherited image ad data and holds no logic.
 */
package com.cyvenor.tv.sdk.ad.parse.model;

/**
 * 暂停贴片：图片和二维码地址
 */
public class PauseAdModel extends NonVideoAdModel {
    private String qrCodeUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
