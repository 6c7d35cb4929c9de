/*
 * Abstract base with empty per-API callbacks, so subclasses override only what they need; the
 * IInitResultCallback methods are left to subclasses.
 */
package com.cyvenor.tv.lib.network.init.callback;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;

public abstract class AppInitialCallback implements IInitApiCallback,
        IInitResultCallback {

    @Override
    public void onApiSuccess(String key, NetworkResult result) {

    }

    @Override
    public void onApiFailure(String key, RequestError error) {

    }

}
