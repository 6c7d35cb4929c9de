/*
 * Generic feedback response with a string error code, a message and typed data. isRealOk is the
 * success check.
 */
package com.cyvenor.tv.network.check.feedback.model;

/**
 * 反馈接口的返回：errCode为"0"且带有data时才算成功。
 */
public class OttFeedbackBaseModel<T> {
    private String errCode;
    private String errMsg;
    private T data;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isRealOk() {
        // Calling equals on "0" treats a null errCode as failure, and an errCode of "0" with null
        // data also fails.
        return "0".equals(errCode) && data != null;
    }

    @Override
    public String toString() {
        return "OttFeedbackBaseModel{errCode=" + errCode + ", errMsg=" + errMsg + ", data=" + data + "}";
    }
}
