/*
 * Adapts network task callbacks for search requests. onSuccess unwraps the SearchBaseResponse and
 * hands the inner payload to the subclass's onData only when the body is present and its code is
 * 200. An empty body, any other code, or a transport failure ends in onRequestError plus a
 * SearchReporter error report. Server errors are described by a ServerErrorObject built from the
 * result, with the response code passed through the result's URL field. Subclasses supply onData,
 * onRequestError and a log tag.
 */
package com.cyvenor.tv.sdk.search.callback;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.search.bean.SearchBaseResponse;
import com.cyvenor.tv.sdk.search.report.SearchReporter;

/**
 * 搜索回调基类
 */
public abstract class BaseSearchCallback<T> implements TaskCallback<SearchBaseResponse<T>> {
    /**
     * Default logging tag, kept until the constructor replaces it with getTag().
     */
    protected String logTag = "BaseSearchCallback";

    public BaseSearchCallback() {
        // getTag() runs inside this constructor, before any subclass field initialisers, so an
        // override must not read subclass fields; a null return keeps the default tag.
        if (getTag() != null) {
            logTag = getTag();
        }
    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccess(NetworkResult<SearchBaseResponse<T>> result) {
        if (result.getData() == null) {
            Logger.w(logTag, " on Success: but result is null!!");
            // The URL slot is overwritten with a code because buildServerErrorObject reads
            // getUrl() as the server code; -1 marks a missing body.
            result.setUrl("-1");
            ServerErrorObject mServerObject = buildServerErrorObject(result);
            SearchReporter.reportError(null, mServerObject);
            onRequestError(null, mServerObject);
        } else if (result.getData().getCode() != 200) {
            // For example, a body with code 500 records "500" as the server code; the report is
            // sent before the subclass hears of the error.
            result.setUrl(String.valueOf(result.getData().getCode()));
            ServerErrorObject mServerObject = buildServerErrorObject(result);
            SearchReporter.reportError(null, mServerObject);
            onRequestError(null, mServerObject);
        } else {
            // If onData throws, the exception is printed and onData is called again with null, so
            // implementations must accept a null payload; an exception from that second call is
            // not caught.
            try {
                onData(result.getData().getData());
            } catch (Exception e) {
                e.printStackTrace();
                onData(null);
            }
            Logger.d(logTag, " on Success:" + result.getData().toString());
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(RequestError error, String msg) {
        // Transport failures report the RequestError with no server object, after the subclass
        // callback has run.
        Logger.w(logTag, " onFailure " + error.toString());
        onRequestError(error, null);
        SearchReporter.reportError(error, null);
    }

    /**
     * 获取网络异常对象
     * @param result 请求结果
     * @return 异常对象
     */
    private ServerErrorObject buildServerErrorObject(NetworkResult<SearchBaseResponse<T>> result) {
        ServerErrorObject.Builder mBuilder = new ServerErrorObject.Builder();
        mBuilder.buildErrorMessage(result.getContentType());
        // Every server error object gets the same request method and error code, whatever the
        // request was.
        mBuilder.buildRequestMethod("get");
        mBuilder.buildRequestUrl(result.getRequestUrl());
        mBuilder.buildServerCode(result.getUrl());
        mBuilder.buildErrorCode("2010204");
        mBuilder.buildTraceId(result.getTraceId());
        if (result != null) {
            mBuilder.buildResponse(result.getResponseBody());
        }
        return mBuilder.build();
    }

    public abstract void onData(T data);

    public abstract void onRequestError(RequestError error, ServerErrorObject mServerObject);

    public abstract String getTag();
}
