/*
 * Holds the common code and msg fields that response classes extend and add their data to.
 */
package com.cyvenor.tv.channel.data.bean;

/**
 * 频道接口返回的公共字段: code 为 0 表示成功, msg 为说明.
 */
public class BaseChannelBean {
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

    @Override
    public String toString() {
        // Example output: "code = 0, msg = ok"; a null msg prints as null.
        return "code = " + code + ", msg = " + msg;
    }
}
