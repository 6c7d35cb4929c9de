/*
 * Wraps a video detail reply, and the relative-video reply shares this shape. Its code becomes the
 * result string, and null data still lets ContentPresenter go on, reporting null info to the view.
 */
package com.cyvenor.tv.shortvideo.data.model;

/**
 * 视频详情应答（video/info）
 */
public class VideoInfoModel {

    private int code;

    private String msg;

    private VideoInfoDataModel data;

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

    public VideoInfoDataModel getData() {
        return data;
    }

    public void setData(VideoInfoDataModel data) {
        this.data = data;
    }
}
