/*
 * Generic holder for a search reply: code, message and a payload of type T, read and written
 * through plain accessors.
 */
package com.cyvenor.tv.sdk.search.bean;

/**
 * 搜索接口的返回：code为200时data有效。
 */
public class SearchBaseResponse<T> {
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

    /**
     * Built by concatenation, so a null msg or data prints as null; data prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "SearchBaseResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
