/*
 * Implements the envelope interface by mapping errno, msg and data directly to its four methods.
 */
package com.cyvenor.tv.live.data.model.apibase;

/**
 * 直播接口的外层结构 {errno, msg, data}, errno 为 "0" 时数据可用
 */
public class LFMBaseResponseModel<T> implements IBaseResponseModel<T> {
    private String errno;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public boolean isRealOk() {
        // Exact string match, so a null errno, "00" or " 0" each give false.
        return "0".equals(errno);
    }

    @Override
    public T getRealData() {
        // Returns data even when isRealOk() is false, so callers should check that first.
        return data;
    }

    @Override
    public String getRealCode() {
        return errno;
    }

    @Override
    public String getRealMsg() {
        return msg;
    }
}
