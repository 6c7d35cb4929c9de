/*
 * Callback interface that receives a single value of type T through onValue.
 */
package com.cyvenor.lib.tv.imageloader.callback;

public interface ValueCallback<T> {
    void onValue(T p);
}
