/*
 * Receives one pay-center request's result: a bean of type T, or an error with a code.
 */
package com.cyvenor.tv.sdk.paycenter.api;

import com.cyvenor.tv.base.network.RequestError;

public interface ProductInfoCallback<T> {

    void onSuccess(T info);

    void onFailure(RequestError requestError, String errorCode);
}
