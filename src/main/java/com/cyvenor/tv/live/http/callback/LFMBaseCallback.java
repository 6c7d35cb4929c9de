/*
 * Handles results whose data is the bare payload T, with no response envelope. onSuccess builds an
 * LFMBaseResponseModel around it and judges success with isRealOk on that wrapper. A null result,
 * a null payload on an ok wrapper, and a not-ok wrapper each notify the ErrorListener first and
 * then the subclass. onFailure logs the failure, calls the subclass's onError with the status code
 * (or -1), then notifies the listener.
 */
package com.cyvenor.tv.live.http.callback;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.live.report.ErrorListener;
import com.cyvenor.tv.live.report.ErrorObjectFactory;
import com.cyvenor.tv.live.data.model.apibase.LFMBaseResponseModel;

/**
 * 统一的数据回调处理类
 */
public abstract class LFMBaseCallback<T> implements TaskCallback<T>, ErrorListener {
    /**
     * Same value is used for the numeric code and, as a string, the real code of "result is null"
     * errors.
     */
    protected final int errorCode = -15907;

    public abstract void onDataReceived(T data);

    public abstract void onBusinessError(LFMBaseResponseModel<T> response);

    public abstract void onError(int errorCode, String msg, String realCode);

    @Override
    public void onSuccess(NetworkResult<T> mgtvResponse) {
        if (mgtvResponse == null) {
            onError(null, null);
            onError(errorCode, "result is null", errorCode + "");
            return;
        }
        // The wrapper's fields are filled from the result: the data from getData(), errno from
        // getUrl() and msg from getContentType(). isRealOk and the business-error message and code
        // are read from this wrapper, not from the payload.
        LFMBaseResponseModel<T> commandTransferResponse = new LFMBaseResponseModel<>();
        commandTransferResponse.setData(mgtvResponse.getData());
        commandTransferResponse.setErrno(mgtvResponse.getUrl());
        commandTransferResponse.setMsg(mgtvResponse.getContentType());
        if (commandTransferResponse.isRealOk()) {
            T responseData = commandTransferResponse.getRealData();
            if (responseData == null) {
                // An ok wrapper with null real data is treated as an empty result, not a business
                // error.
                onError(null, ErrorObjectFactory.buildServerErrorObject("-1", mgtvResponse));
                onError(errorCode, "result is null", errorCode + "");
            } else {
                onDataReceived(responseData);
            }
            return;
        }
        // The subclass's onBusinessError receives the synthesized wrapper rather than anything the
        // server sent as an envelope.
        onError(null, ErrorObjectFactory.buildServerErrorObject(mgtvResponse.getUrl(), mgtvResponse));

        onBusinessError(commandTransferResponse);
    }

    @Override
    public void onFailure(RequestError error, String reason) {
        int code = error == null ? -1 : error.getStatusCode();
        // A null error maps to code -1; the reason is used as both message and real code.
        Logger.error("LFMBaseTaskCallback", " onFailure code : " + code + " msg: " + reason);
        onError(code, reason, reason);
        onError(error, null);
    }
}
