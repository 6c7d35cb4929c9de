/*
 * Mutable holder for one network response: the typed payload plus request and response details
 * such as URL, content type, status code, raw body, error message and trace ids. Every field is a
 * plain getter and setter pair with no validation or derived state, so the code that fills an
 * instance decides which fields are set. Unset object fields stay null and timestamp stays 0.
 * TaskCallback.onSuccess receives an instance typed with the callback's own V.
 */
package com.cyvenor.tv.base.network;

/**
 * 请求后返回的数据格式
 */
public class NetworkResult<T> {
    /**
     * Payload whose type follows the generic parameter, so a TaskCallback<V> receives a
     * NetworkResult<V> here.
     */
    private T data;
    private long timestamp;
    private String url;
    private String contentType;
    private String requestId;
    /**
     * Parameter object of the request that produced this result, kept so handlers can see what was
     * sent.
     */
    private RequestParameter parameter;
    /**
     * Status code is kept as text, not a number, so callers compare it as a String.
     */
    private String statusCode;
    private String responseBody;
    private String errorMessage;
    private String requestUrl;
    private String requestMethod;
    private String traceId;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public RequestParameter getParameter() {
        return parameter;
    }

    public void setParameter(RequestParameter parameter) {
        this.parameter = parameter;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
