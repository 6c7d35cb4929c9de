/*
 * Turns a network task's result into one of three outcomes for subclasses: the unwrapped data, a
 * business error carrying the whole response model, or a generic error with code, message and real
 * code. Each failure path in onSuccess first notifies the ErrorListener through the two-argument
 * onError, with a server error object or null, and only then calls the subclass's three-argument
 * onError. onFailure works in the opposite order: the subclass hears first, then the listener.
 */
package com.cyvenor.tv.live.http.callback;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.live.report.ErrorListener;
import com.cyvenor.tv.live.report.ErrorObjectFactory;
import com.cyvenor.tv.live.data.model.apibase.IBaseResponseModel;

/**
 * 统一的数据回调处理类
 */
public abstract class BaseResponseCallback<T> implements TaskCallback<IBaseResponseModel<T>>, ErrorListener {
    /**
     * Used both as the numeric code and, turned into a string, as the real code for the "result is
     * null" cases, so realCode arrives as "-15907".
     */
    protected final int errorCode = -15907;

    public abstract void onDataReceived(T data);

    public abstract void onBusinessError(IBaseResponseModel<T> response);

    public abstract void onError(int errorCode, String msg, String realCode);

    @Override
    public void onSuccess(NetworkResult<IBaseResponseModel<T>> mgtvResponse) {
        // With no result there is nothing to build a server error object from, so the listener
        // gets null for both arguments.
        if (mgtvResponse == null) {
            onError(null, null);
            onError(errorCode, "result is null", errorCode + "");
            return;
        }
        IBaseResponseModel<T> body = mgtvResponse.getData();
        if (body == null) {
            // Passes "-1" as the first argument, where the business-error path below passes the
            // request URL.
            onError(null, ErrorObjectFactory.buildServerErrorObject("-1", mgtvResponse));
            onError(errorCode, "result is null", errorCode + "");
            return;
        }
        // A response that isRealOk but carries null real data is reported exactly like a missing
        // body, not as a business error.
        if (body.isRealOk()) {
            T responseData = body.getRealData();
            if (responseData == null) {
                onError(null, ErrorObjectFactory.buildServerErrorObject("-1", mgtvResponse));
                onError(errorCode, "result is null", errorCode + "");
            } else {
                onDataReceived(responseData);
            }
            return;
        }
        // Not ok: the listener is told first with an error object built from the URL, then the
        // subclass gets the full body so it can read its message and code.
        onError(null, ErrorObjectFactory.buildServerErrorObject(mgtvResponse.getUrl(), mgtvResponse));

        onBusinessError(body);
    }

    @Override
    public void onFailure(RequestError error, String reason) {
        // A null error yields code -1; the reason string is passed as both msg and realCode.
        int code = error == null ? -1 : error.getStatusCode();
        Logger.error("ApiResult", " onFailure code : " + code + " msg: " + reason);
        onError(code, reason, reason);
        onError(error, null);
    }
}
