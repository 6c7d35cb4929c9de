/*
 * Describes a non-video ad: the image size, the expanded size, the static image URL, a QR code URL
 * and a list of click-tracking URLs. Code in this package fills sizes and URLs through the
 * package-private setters. The click list can be replaced with setClickTrackUrl or grown one entry
 * at a time with addClickTrackUrl. getClickTrackUrl returns the stored list itself, so changes a
 * caller makes through it show up in this item.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 非视频广告信息实体
 */
public class NonVideoAdItem {
    private int width;

    private int height;

    private int expandedWidth;

    private int expandedHeight;

    private String staticResUrl; // 图片地址

    private String qrCodeUrl; //二维码连接地址

    /**
     * Null until a list is set or a URL is added. addClickTrackUrl appends to whatever list
     * setClickTrackUrl installed, including a list the caller still holds.
     */
    private List<String> clickTrackUrls;

    void setWidth(int width) {
        this.width = width;
    }

    void setHeight(int height) {
        this.height = height;
    }

    void setExpandedWidth(int expandedWidth) {
        this.expandedWidth = expandedWidth;
    }

    void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    void setStaticResUrl(String staticResUrl) {
        this.staticResUrl = staticResUrl;
    }

    void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * 图片宽
     */
    public int getWidth() {
        return width;
    }

    /**
     * 图片高
     */
    public int getHeight() {
        return height;
    }

    public int getExpandedWidth() {
        return expandedWidth;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public String getStaticResUrl() {
        return staticResUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public List<String> getClickTrackUrl() {
        return clickTrackUrls;
    }

    public void setClickTrackUrl(List<String> clickTrackUrls) {
        this.clickTrackUrls = clickTrackUrls;
    }

    public void addClickTrackUrl(String ClickTrackUrl) {
        // The list is created only on the first add, so an item with no click URLs reports null
        // rather than an empty list.
        if (clickTrackUrls == null) {
            clickTrackUrls = new ArrayList<>();
        }
        clickTrackUrls.add(ClickTrackUrl);
    }

    @Override
    public String toString() {
        // clickTrackUrls is left out of this string, so logs do not show the tracking URLs.
        return "NonVideoAdItem{" +
                "width=" + width +
                ", height=" + height +
                ", expandedWidth=" + expandedWidth +
                ", expandedHeight=" + expandedHeight +
                ", staticResUrl='" + staticResUrl + '\'' +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                '}';
    }
}
