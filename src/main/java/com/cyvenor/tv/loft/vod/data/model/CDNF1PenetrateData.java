/*
 * Mutable holder for the outcome of one request: success and final-invoke flags, the PlayStep it
 * belongs to, an error code, elapsed time, request URL and proxy type. Callers set the fields and
 * read them back; nothing here checks or derives values.
 */
package com.cyvenor.tv.loft.vod.data.model;

import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

public class CDNF1PenetrateData {
    private boolean mIsSuccess;
    private boolean mIsFinalInvoke;
    private PlayStep mPlayStep;
    private String mErrorCode;
    /**
     * Starts at 0, so a consume time that is never set reads as zero.
     */
    private long mConsumeTime = 0;
    private String mRequestUrl;
    private int mProxyType;

    /**
     * The request constants and the final-invoke constants use opposite strings for success ("0"
     * versus "1"), so one pair must not stand in for the other.
     */
    public static final String REQUEST_SUCCESS = "0";
    public static final String REQUEST_FAILED = "-1";

    public static final String FINAL_INVOKE_SUCCESS = "1";
    public static final String FINAL_INVOKE_FAILED = "0";

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String mRequestUrl) {
        this.mRequestUrl = mRequestUrl;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setSuccess(boolean success) {
        this.mIsSuccess = success;
    }

    public boolean isFinalInvoke() {
        return mIsFinalInvoke;
    }

    public void setFinalInvoke(boolean finalInvoke) {
        this.mIsFinalInvoke = finalInvoke;
    }

    public PlayStep getPlayStep() {
        return mPlayStep;
    }

    public void setPlayStep(PlayStep playStep) {
        this.mPlayStep = playStep;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    public long getConsumeTime() {
        return mConsumeTime;
    }

    public void setConsumeTime(long consumeTime) {
        this.mConsumeTime = consumeTime;
    }

    public int getProxyType() {
        return mProxyType;
    }

    public void setProxyType(int type) {
        this.mProxyType = type;
    }

    @Override
    public String toString() {
        // Only four fields are printed; the error code, request URL and final-invoke flag do not
        // appear in logs built from this.
        return "CDNF1PenetrateData{" +
                "mIsSuccess=" + mIsSuccess +
                ", mPlayStep=" + mPlayStep +
                ", mProxyType=" + mProxyType +
                ", mConsumeTime=" + mConsumeTime +
                '}';
    }
}
