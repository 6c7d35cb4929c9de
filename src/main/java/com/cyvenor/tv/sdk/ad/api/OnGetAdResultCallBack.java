/*
 * Reports the request outcome with its result, the front ad's first frame, and its end.
 */
package com.cyvenor.tv.sdk.ad.api;

/**
 * 贴片广告请求和播放结果
 */
public interface OnGetAdResultCallBack {
    void onGetResult(boolean requestStatus, AdDataResult result);

    void onFrontAdFinished(boolean isSkipped);

    void onFrontAdFirstVideoFrame();
}
