/*
 * The SyncResultCallback parameter is raw, so this signature does not fix the result type.
 */
package com.cyvenor.tv.adapter.config.api;

/**
 * 由网络层实现的配置请求，按 tag 请求并回调结果
 */
public interface ConfigRequestCallback {
    void request(ConfigSyncReqTag tag, SyncResultCallback callback);
}
