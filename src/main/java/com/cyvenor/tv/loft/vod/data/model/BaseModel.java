/*
 * Generic response envelope with a numeric code, a message and typed data. Nothing here checks the
 * code, so callers read getCode before trusting getData.
 */
package com.cyvenor.tv.loft.vod.data.model;

/**
 * odin 接口的返回：code 为 200 时成功，data 为业务数据
 */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
