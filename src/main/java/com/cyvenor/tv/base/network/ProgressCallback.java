package com.cyvenor.tv.base.network;

/**
 * 网络请求回调接口
 */
public interface ProgressCallback<V> extends TaskCallback<V> {
    /**
     * 进度回调
     */
    void onProgress(RequestError code, int retryCount, int maxRetryCount);
}
