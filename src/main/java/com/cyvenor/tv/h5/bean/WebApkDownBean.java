/*
 * Holds what a page sends to start a download: apkDownId is the id ApkDownManager.doRequest looks
 * up, and jumpUri travels with it.
 */
package com.cyvenor.tv.h5.bean;

/**
 * 页面请求下载的应用：下载id和跳转地址。
 */
public class WebApkDownBean {
    private String apkDownId;
    private String jumpUri;

    public String getApkDownId() {
        return apkDownId;
    }

    public void setApkDownId(String apkDownId) {
        this.apkDownId = apkDownId;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }
}
