/*
 * Holds the result of one CDN request made during playback, for reporting. It records the IP, the
 * URL, a success flag, an error code, the elapsed time, the proxy type and the play step the
 * request belongs to. It is a plain mutable holder with getter and setter pairs and no logic. The
 * string constants give the "0"/"-1" and "1"/"0" encodings for the success and final flags, but
 * the boolean fields are not converted to them here.
 */
package com.cyvenor.tv.vod.data.model;

import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

/**
 * CDN回传穿透信息
 */
public class CDNF1PenetrateData {
    /**
     * Stored as the caller gives it; no format check is made.
     */
    private String mIp;
    /** 请求url */
    private String mRequestUrl;
    /** 请求是否成功 */
    private boolean mIsSuccess;
    /** 标记该回传是否为最后一次出现 */
    private boolean mIsFinalInvoke;
    private PlayStep mPlayStep;
    /* 错误码 */
    private String mErrorCode;
    /* 耗时 */
    private long mConsumeTime = 0;

    /* 代理类型 */
    private int mProxyType;

    /** 请求结果 0，成功 */
    public static final String REQUEST_SUCCESS = "0";
    /** 请求结果 -1，失败 */
    public static final String REQUEST_FAILED = "-1";

    /** 标记该回传是否为最后一次出现，1 是 */
    public static final String FINAL_INVOKE_SUCCESS = "1";
    /** 标记该回传是否为最后一次出现，0 否 */
    public static final String FINAL_INVOKE_FAILED = "0";

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setSuccess(boolean success) {
        mIsSuccess = success;
    }

    public boolean isFinalInvoke() {
        return mIsFinalInvoke;
    }

    public void setFinalInvoke(boolean finalInvoke) {
        mIsFinalInvoke = finalInvoke;
    }

    public PlayStep getPlayStep() {
        return mPlayStep;
    }

    public void setPlayStep(PlayStep playStep) {
        mPlayStep = playStep;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public long getConsumeTime() {
        return mConsumeTime;
    }

    public void setConsumeTime(long consumeTime) {
        mConsumeTime = consumeTime;
    }

    public int getProxyType() {
        return mProxyType;
    }

    public void setProxyType(int proxyType) {
        mProxyType = proxyType;
    }
}
