/*
 * Holds a CDN dispatch reply as two strings. ContentPresenter passes it to the view unchanged, but
 * only when the requested vid still matches the current one.
 */
package com.cyvenor.tv.shortvideo.data.model;

/**
 * CDN 调度结果：status 为 "ok" 时 info 是播放地址
 */
public class CDNUrlModel {

    private String status;

    private String info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
