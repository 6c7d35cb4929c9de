/*
 * Records which of the three StartTaskCallback methods ran and with what, so a test can poll done
 * and then inspect the rest.
 */
package com.cyvenor.tv.lib.network;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;

/** Records which way a start task ended. */
public class StartOutcome<T> implements StartTaskCallback<T> {
    /**
     * Volatile because await polls it from its loop; each callback writes its own field before
     * done, so once done reads true that field is visible too.
     */
    public volatile boolean done;
    public boolean success;
    public ServerErrorObject serverError;
    public RequestError requestError;

    @Override
    public void onSuccess(NetworkResult<T> result) {
        success = true;
        done = true;
    }

    @Override
    public void onStartTaskFailure(ServerErrorObject errorObject) {
        serverError = errorObject;
        done = true;
    }

    @Override
    public void onRequestFailure(RequestError error, String errorMsg) {
        requestError = error;
        done = true;
    }
}
