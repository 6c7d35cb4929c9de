/*
 * Shared base for the request factories: subclasses map a params object to a concrete request, and
 * deliverResponse turns a network success that yielded no usable bean into an onError call
 * carrying the request's reporting details.
 */
package com.cyvenor.tv.sdk.usercenter.system.factory;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

public abstract class BaseTaskFactory {
    

    /**
     * 子类的工厂方法
     */
    public abstract <T extends UserCenterBaseBean> UserCenterBaseRequest createTask(ResultCallback<T> callback, UserCenterBaseParams params);

    /**
     * 发送对应任务能返回的错误信息
     */
    protected void deliverResponse(NetworkResult networkResult, ResultCallback callback) {
        // If either argument is null nothing is reported, and the callback gets no answer for this
        // call.
        if (networkResult != null && callback != null) {
            RequestError loginRequestError = new RequestError();
            // The status is 200 because the shown callers reach this from onSuccess, after the
            // transport succeeded; only building the bean failed.
            loginRequestError.setStatusCode(200);

            loginRequestError.setUrl(networkResult.getRequestUrl());
            // The error reports and the error dialog read the error message as the request method
            // and the response body as the trace id.
            loginRequestError.setErrorMessage(networkResult.getRequestMethod());
            loginRequestError.setErrorType(1);
            loginRequestError.setResponseBody(networkResult.getTraceId());
            loginRequestError.setParameter(networkResult.getParameter());
            // The message passed along is whatever RequestError derives from the fields set above.
            callback.onError(loginRequestError, loginRequestError.getErrorDescription());
        }
    }


}
