/*
 * Delivers a success flag together with a value whose type the user of the interface picks.
 */
package com.cyvenor.tv.adapter.config.api;

/**
 * 异步获取配置的结果回调
 */
public interface SyncResultCallback<T> {
    void onResult(boolean success, T value);
}
