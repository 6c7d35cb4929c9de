/*
 * Wraps one feed reply. Its code becomes the result string the presenter's callback checks, and a
 * null data resets paging to page 0 of 0.
 */
package com.cyvenor.tv.shortvideo.data.model;

/**
 * 梨视频信息流应答（ott/v1/video/feed）
 */
public class PearVideoResponseModel {

    private int code;

    private String msg;

    private PearVideoData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PearVideoData getData() {
        return data;
    }

    public void setData(PearVideoData data) {
        this.data = data;
    }
}
