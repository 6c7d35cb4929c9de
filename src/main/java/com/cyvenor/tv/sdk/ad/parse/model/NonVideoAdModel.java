package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.NonVideoAdTab;

/**
 * An image ad (banner, pause, float): its NonLinearAds tab and the image to show.
 */
public class NonVideoAdModel extends BaseAdModel {
    private NonVideoAdTab baseAdTab;
    private String imgUrl;

    public NonVideoAdTab getBaseAdTab() {
        return baseAdTab;
    }

    public void setBaseAdTab(NonVideoAdTab baseAdTab) {
        this.baseAdTab = baseAdTab;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
