package com.cyvenor.tv.channel.data.bean.videocontent;

/**
 * 片段列表(video/list, playlist/list)接口返回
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
