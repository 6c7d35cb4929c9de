/*
 * Plain holder of the response code and msg; the code is not checked here, so callers test it
 * themselves.
 */
package com.cyvenor.tv.vod.data.model;

/**
 * 点播接口返回的公共部分：code（0 或 200 为成功）与 msg
 */
public class BaseModel {
    private int code;
    private String msg;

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
}
