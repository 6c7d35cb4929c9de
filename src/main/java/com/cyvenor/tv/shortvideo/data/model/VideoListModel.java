/*
 * Wraps a list reply. Its code becomes the callback's result string, and data is shown and used
 * for paging. Null data resets paging to page 0 of 0 without notifying the view.
 */
package com.cyvenor.tv.shortvideo.data.model;

/**
 * 短视频列表应答（video/list、playlist/list）
 */
public class VideoListModel {

    private int code;

    private String msg;

    private VideoListDataModel data;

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

    public VideoListDataModel getData() {
        return data;
    }

    public void setData(VideoListDataModel data) {
        this.data = data;
    }
}
