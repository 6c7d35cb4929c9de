package com.cyvenor.tv.h5.aidl;

/** Answers a play-URL request. */
interface GetVodPlayUrlCallback {
    void onGetPlayUrlSuccess(String playUrl, int bitStream);
    void onGetPlayUrlFail(String errorCode);
}
