/*
 * Does the same wrapping as LFMBaseCallback but for ProgressCallback, and every outcome also
 * carries a timestamp and a parameter string. On success these come from the result's
 * getTimestamp() and String.valueOf(getParameter()). On failure the same two slots are filled from
 * the RequestError's network time and URL. Each error path notifies the ErrorListener in the same
 * order as the other callbacks: first on success paths, last on failure.
 */
package com.cyvenor.tv.live.http.callback;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.live.report.ErrorListener;
import com.cyvenor.tv.live.report.ErrorObjectFactory;
import com.cyvenor.tv.live.data.model.apibase.LFMBaseResponseModel;

public abstract class LFMExtendedCallback<T> implements ProgressCallback<T>, ErrorListener {

    public abstract void onDataReceived(T data, long timeStamp, String parameter);

    public abstract void onBusinessError(LFMBaseResponseModel<T> response, long timeStamp, String parameter);

    /**
     * errorType is -1 on every error raised inside onSuccess; only onFailure passes a real type,
     * taken from RequestError.getErrorType().
     */
    public abstract void onError(int errorCode, String msg, int errorType, long timeStamp, String parameter);

    @Override
    public void onSuccess(NetworkResult<T> mgtvResponse) {
        if (mgtvResponse == null) {
            onError(null, null);
            // With no result there is no timestamp or parameter, so -1L and null are passed.
            onError(-15907, "result is null", -1, -1L, null);
            return;
        }
        LFMBaseResponseModel<T> commandTransferResponse = new LFMBaseResponseModel<>();
        commandTransferResponse.setData(mgtvResponse.getData());
        commandTransferResponse.setErrno(mgtvResponse.getUrl());
        commandTransferResponse.setMsg(mgtvResponse.getContentType());

        // Read before the ok check because the data, null-data and business-error paths all pass
        // it on.
        long timeStamp = mgtvResponse.getTimestamp();
        if (commandTransferResponse.isRealOk()) {
            T responseData = commandTransferResponse.getRealData();
            if (responseData == null) {
                onError(null, ErrorObjectFactory.buildServerErrorObject("-1", mgtvResponse));
                onError(-15907, "result is null", -1, timeStamp, String.valueOf(mgtvResponse.getParameter()));
            } else {
                onDataReceived(responseData, timeStamp, String.valueOf(mgtvResponse.getParameter()));
            }
            return;
        }
        onError(null, ErrorObjectFactory.buildServerErrorObject(mgtvResponse.getUrl(), mgtvResponse));

        onBusinessError(commandTransferResponse, timeStamp, String.valueOf(mgtvResponse.getParameter()));
    }

    @Override
    public void onFailure(RequestError error, String reason) {
        // Defaults used when error is null: code -1, time -1L, parameter null.
        int code = -1;
        long networkTimeMs = -1L;
        String parameter = null;
        if (error != null) {
            code = error.getStatusCode();
            // The timestamp slot of onError receives the request's network time here, and the
            // parameter slot receives the request URL.
            networkTimeMs = error.getNetworkTimeMs();
            parameter = error.getUrl();
        }
        Logger.error("ApiResult", " onFailure code : " + code + " msg: " + reason);
        onError(code, reason, error == null ? -1 : error.getErrorType(), networkTimeMs, parameter);
        onError(error, null);
    }
}
