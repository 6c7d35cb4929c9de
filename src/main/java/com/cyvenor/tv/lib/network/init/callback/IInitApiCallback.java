/*
 * Reports the outcome of one initialization API call, identified by key.
 */
package com.cyvenor.tv.lib.network.init.callback;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;

public interface IInitApiCallback {
    void onApiFailure(String key, RequestError error);

    void onApiSuccess(String key, NetworkResult result);
}
