/*
 * Two static factories fill a ServerErrorObject.Builder with an error code, a server code and a
 * message, plus request details. One takes the request details as separate strings. The other
 * reads them from a NetworkResult.
 */
package com.cyvenor.tv.channel.report;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.network.ServerErrorObject;

/**
 * ServerErrorObject 实体类构造工厂, 通过调用该类来构造 ServerErrorObject 实例
 */
public class ServerErrorFactory {

    /**
     * The baseUrl argument is passed to buildTraceId. The response is set only when it is
     * non-empty, so a null or empty response leaves that builder field untouched.
     */
    public static ServerErrorObject createErrorObject(String code, String message, String method,
            String uri, String baseUrl, String errorCode, String response) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode(errorCode);
        builder.buildServerCode(code);
        builder.buildErrorMessage(message);
        builder.buildRequestMethod(method);
        builder.buildRequestUrl(uri);
        builder.buildTraceId(baseUrl);
        if (!StringUtils.isEmpty(response)) {
            builder.buildResponse(response);
        }
        return builder.build();
    }

    public static ServerErrorObject createErrorObjectFromResponse(String code, String message,
            NetworkResult result, String errorCode) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode(errorCode);
        builder.buildServerCode(code);
        builder.buildErrorMessage(message);
        // A null result leaves the method, URL, trace ID and response unset. With a result, the
        // response body is set without the emptiness check that createErrorObject applies.
        if (result != null) {
            builder.buildRequestMethod(result.getRequestMethod());
            builder.buildRequestUrl(result.getRequestUrl());
            builder.buildTraceId(result.getTraceId());
            builder.buildResponse(result.getResponseBody());
        }
        return builder.build();
    }
}
