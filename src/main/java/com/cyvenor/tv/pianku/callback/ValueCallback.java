/*
 * Generic one-method listener that receives a new value of type T.
 */
package com.cyvenor.tv.pianku.callback;

/**
 * 通用值回调
 */
public interface ValueCallback<T> {
    void onValueChanged(T value);
}
