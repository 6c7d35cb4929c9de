/*
 * Bean for a beta build offer: title, intro text, a button label and the package URL. Each field
 * has its own getter and setter with no checks, and stays null until set.
 */
package com.cyvenor.tv.adapter.config.bean;

/**
 * 公测版本安装包信息
 */
public class ApkBetaTestInfo {
    private String title;
    private String intro;
    private String buttonTitle;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
