/*
 * Shared response handling for play-history network calls. A successful transport result is
 * accepted only when its body is present and carries code 200; it is then handed to handleResult.
 * Missing bodies, other codes and transport failures are reported to the error reporter under the
 * "PL" category and then passed to handleError. Each response therefore ends in either
 * handleResult or handleError.
 */
package com.cyvenor.tv.sdk.history.callback;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryResponseModel;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

public abstract class PlayHistoryBaseCallback implements TaskCallback<PlayHistoryResponseModel> {
    /**
     * Log tag, replaced by getTagName() when that returns non-null.
     */
    protected String TAG = "PlayHistoryBaseCallback";

    public PlayHistoryBaseCallback() {
        // getTagName runs inside this constructor, before any subclass field initializers. An
        // override must therefore not depend on subclass fields.
        if (getTagName() != null) {
            TAG = getTagName();
        }
    }

    @Override
    public void onSuccess(NetworkResult<PlayHistoryResponseModel> result) {
        if (result.getData() == null) {
            // The URL field is reused to carry a server code. "-1" marks a missing body, and
            // buildErrorObject reads the value back as the server code.
            result.setUrl("-1");
            reportError(null, buildErrorObject(result));
            Logger.error(TAG, " on Success: but result is null!!");

        } else if (result.getData().getCode() != 200) {
            // A body with code 404, for example, leaves "404" in the URL field for the error
            // object. handleError then receives a null RequestError, because no transport error
            // occurred.
            result.setUrl(String.valueOf(result.getData().getCode()));
            reportError(null, buildErrorObject(result));
        } else {
            handleResult(result.getData());
            Logger.info(TAG, " on Success:" + result.getData().toString());
        }
    }

    @Override
    public void onFailure(RequestError error, String errorMsg) {
        Logger.error(TAG, " onFailure " + error.toString());
        // Transport failures carry no response, so no error object is built.
        reportError(error, null);
    }

    private ServerErrorObject buildErrorObject(final NetworkResult<PlayHistoryResponseModel> result) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorMessage(result.getContentType());
        builder.buildRequestMethod(result.getRequestMethod());
        // Request parameters are attached only when the method string is exactly lowercase "post".
        if ("post".equals(result.getRequestMethod())) {
            builder.buildRquestParam(result.getParameter());
        }
        builder.buildRequestUrl(result.getRequestUrl());
        builder.buildServerCode(result.getUrl());
        builder.buildErrorCode("2010204");
        builder.buildTraceId(result.getTraceId());
        if (result != null) {
            builder.buildResponse(result.getResponseBody());
        }
        return builder.build();
    }

    private void reportError(final RequestError error, final ServerErrorObject errorObject) {
        ErrorReporter.getInstance()
                .reportServerError("PL", error, errorObject);
        // Reporting comes first and handleError second, for both transport and server failures.
        handleError(error);
    }

    public abstract void handleResult(PlayHistoryResponseModel responseModel);

    public abstract void handleError(RequestError error);

    public abstract String getTagName();
}
