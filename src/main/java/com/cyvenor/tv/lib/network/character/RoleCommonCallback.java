/*
 * Turns TaskCallback results into onRealSuccess or onRealFailure, reporting every failure through
 * reportError. A result succeeds only when its data is non-null and result.getUrl() equals
 * getSuccessCode(). Other non-null results build a ServerErrorObject from the result's fields.
 */
package com.cyvenor.tv.lib.network.character;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;

public abstract class RoleCommonCallback<T> implements TaskCallback<T> {
    private static final String CODE_2010204 = "2010204";
    private static final String DEFAULT_STATUS_SUCCESS = "0";

    abstract protected void onRealSuccess(@NonNull final T data);

    abstract protected void onRealFailure(RequestError error, String errorMsg);

    abstract protected void reportError(RequestError error, ServerErrorObject errorObject);

    @Override
    public void onSuccess(NetworkResult<T> result) {
        // A null result passes nulls to both failure hooks.
        if (result == null) {
            onRealFailure(null, null);
            reportError(null, null);
        } else {
            T data = result.getData();
            if (data == null) {
                // Missing data is reported with server code "-1", and getContentType supplies the
                // message.
                onRealFailure(null, result.getContentType());
                reportError(null, getServerErrorObject("-1", result.getContentType(), result.getRequestMethod(), result.getRequestUrl(), result.getTraceId()));
            } else if (getSuccessCode().equals(result.getUrl())) {
                onRealSuccess(data);
            } else {
                onRealFailure(null, result.getContentType());
                reportError(null, getServerErrorObject(result.getUrl(), result.getContentType(), result.getRequestMethod(), result.getRequestUrl(), result.getTraceId()));
            }
        }
    }

    @Override
    public void onFailure(RequestError error, String errorMsg) {
        // Transport failures are reported first, carrying no ServerErrorObject.
        reportError(error, null);
        onRealFailure(error, errorMsg);
    }


    @NonNull
    protected String getSuccessCode() {
        return DEFAULT_STATUS_SUCCESS;
    }

    private ServerErrorObject getServerErrorObject(String serverCode, String errorMsg, String failingUrl, String requestId, String statusCode) {
        // The error code is fixed to CODE_2010204; the five arguments fill the other builder
        // fields in parameter order.
        final ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildServerCode(serverCode);
        builder.buildErrorCode(CODE_2010204);
        builder.buildErrorMessage(errorMsg);
        builder.buildRequestMethod(failingUrl);
        builder.buildRequestUrl(requestId);
        builder.buildTraceId(statusCode);

        return builder.build();
    }
}
