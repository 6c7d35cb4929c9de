/*
 * Plain holder for the outer response envelope, with string accessors only; errno is text, and
 * data stays unparsed so it can be decoded later into its own model type.
 */
package com.cyvenor.tv.lib.network.wapper;

/**
 * 接口返回的外层结构 {errno, msg, data}；data 保留原始文本，sign 为响应签名
 */
public class ResponseWrapper {
    private String errno;
    private String msg;
    private String data;
    /**
     * Signature over the response; nothing in this class checks it.
     */
    private String sign;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
