/*
 * Outcome of one request. resultCode starts at -1, so an untouched instance never reads as
 * success. toString leaves out requestStr.
 */
package com.cyvenor.nunai.hotfix.network;

/**
 * 一次接口请求的结果：resultCode为0表示成功
 */
public class HttpResultInfo {
    public String requestStr;
    public String requestUrl;
    public int httpCode;
    public String resultMsg;
    public int resultCode = -1;

    @Override
    public String toString() {
        return "HttpResultInfo{requestUrl=" + requestUrl + ", httpCode=" + httpCode + ", resultCode="
                + resultCode + ", resultMsg=" + resultMsg + "}";
    }
}
