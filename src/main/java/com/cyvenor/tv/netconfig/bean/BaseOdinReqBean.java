/*
 * Response envelope whose data stays raw text, so callers parse it later into their own type.
 */
package com.cyvenor.tv.netconfig.bean;

/**
 * odin 接口的返回结构 {code, msg, data}，data 保留原始文本
 */
public class BaseOdinReqBean {
    private int code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // toString leaves out data, so logs show only code and msg.
        return "BaseOdinReqBean{code=" + code + ", msg=" + msg + '}';
    }
}
