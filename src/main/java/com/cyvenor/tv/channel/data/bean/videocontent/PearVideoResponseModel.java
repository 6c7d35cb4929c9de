package com.cyvenor.tv.channel.data.bean.videocontent;

/**
 * 短视频推荐流接口返回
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
