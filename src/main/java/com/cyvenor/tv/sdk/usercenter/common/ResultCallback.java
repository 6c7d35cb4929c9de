/*
 * Defines the callback that receives an asynchronous user-center result or its error.
 */
package com.cyvenor.tv.sdk.usercenter.common;

import com.cyvenor.tv.base.network.RequestError;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(RequestError error, String message);
}
