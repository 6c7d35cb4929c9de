/*
 * Plain holder for one top button: its type, two texts, two image URLs and a target uri.
 */
package com.cyvenor.tv.channel.data.bean;

/**
 * 顶部按钮数据
 */
public class TopTitleModel {
    /**
     * The type is kept as a String, so comparisons must use equals, not ==.
     */
    private String buttonType;
    /**
     * The paired texts and images are independent fields; nothing here chooses which one is shown.
     */
    private String buttonText1;
    private String buttonText2;
    private String imgurl1;
    private String imgurl2;
    /**
     * Stored as given, without parsing.
     */
    private String uri;

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getButtonText1() {
        return buttonText1;
    }

    public void setButtonText1(String buttonText1) {
        this.buttonText1 = buttonText1;
    }

    public String getButtonText2() {
        return buttonText2;
    }

    public void setButtonText2(String buttonText2) {
        this.buttonText2 = buttonText2;
    }

    public String getImgurl1() {
        return imgurl1;
    }

    public void setImgurl1(String imgurl1) {
        this.imgurl1 = imgurl1;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
