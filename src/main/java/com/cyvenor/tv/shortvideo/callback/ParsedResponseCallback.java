/*
 * Turns network task callbacks into typed outcomes: a non-null payload whose result code equals
 * "200" goes to onDataReceived, and every other outcome goes to onRequestError plus the optional
 * onError hook. Subclasses supply getResultCode to read the code from the parsed object. When
 * onSuccess meets a failure, onRequestError runs before onError; in onFailure the order is
 * reversed.
 */
package com.cyvenor.tv.shortvideo.callback;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;

public abstract class ParsedResponseCallback<T> implements TaskCallback<T> {

    @Override
    public void onSuccess(NetworkResult<T> result) {
        if (result == null) {
            onRequestError((RequestError) null, (ServerErrorObject) null);
            onError("", "2010204");
            return;
        }
        T object = result.getData();
        if (object == null) {
            // A missing payload builds the server error with "-1" where the bad-code branch passes
            // the request URL; all three onSuccess failures report the same code to onError.
            onRequestError(null, ShortVideoUtils.buildServerError("-1", result));
            onError(result.getContentType(), "2010204");
            return;
        }
        String code = getResultCode(object);
        if ("200".equals(code)) {
            onDataReceived(object);
        } else {
            onRequestError(null, ShortVideoUtils.buildServerError(result.getUrl(), result));
            onError(result.getContentType(), "2010204");
        }
    }

    @Override
    public void onFailure(RequestError requestError, String s) {
        // The report code is null when no RequestError is given.
        onError(s, requestError == null ? null : ReportCodes.getReportCode(requestError.getErrorType()));
        onRequestError(requestError, null);
    }

    public abstract void onDataReceived(@NonNull T object);

    public abstract String getResultCode(@NonNull T object);

    public void onError(String varient, String code) {

    }

    public abstract void onRequestError(RequestError error, ServerErrorObject serverError);
}
