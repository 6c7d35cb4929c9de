/*
 * Holds the details of a failed server call for messages and reporting. Builder writes the fields
 * directly, and afterwards only errorCode, response and the three fp fields have public setters;
 * setErrorCode and updateErrorCode both overwrite the same errorCode. getRequestDomain derives the
 * host from the stored url on each call instead of storing it.
 */
package com.cyvenor.tv.lib.network;

import android.net.Uri;

import com.cyvenor.tv.base.network.RequestParameter;

/**
 * 服务端返回错误（errno 非 "0"、无数据等）的描述，用于提示和上报
 */
public class ServerErrorObject {
    private String errorCode;
    /**
     * NetworkInitialTools puts "-1" here when it has no value.
     */
    private String serverCode;
    private String errorMessage;
    private String requestUrl;
    private String requestMethod;
    private String traceId;
    private String response;
    private RequestParameter requestParam;
    private String fpn;
    private String fpid;
    private String fpa;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 用本地错误码替换错误码
     */
    public void updateErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * 请求地址的域名
     */
    public String getRequestDomain() {
        // Parses the url on each call; a null url gives null, and Uri.getHost also gives null when
        // the url has no host part, such as a relative path.
        return requestUrl == null ? null : Uri.parse(requestUrl).getHost();
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public RequestParameter getRequestParam() {
        return requestParam;
    }

    public String getFpn() {
        return fpn;
    }

    public void setFpn(String fpn) {
        this.fpn = fpn;
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    @Override
    public String toString() {
        // Only four fields appear in this text; response, request parameters, method, trace id and
        // the fp fields are left out.
        return "ServerErrorObject{errorCode=" + errorCode + ", serverCode=" + serverCode
                + ", errorMessage=" + errorMessage + ", requestUrl=" + requestUrl + '}';
    }

    public static class Builder {
        /**
         * Each builder owns a single instance and build returns that same object, so calling build
         * twice, or a setter after build, changes the object already handed out.
         */
        private final ServerErrorObject object = new ServerErrorObject();

        public Builder buildErrorCode(String errorCode) {
            object.errorCode = errorCode;
            return this;
        }

        public Builder buildServerCode(String serverCode) {
            object.serverCode = serverCode;
            return this;
        }

        public Builder buildErrorMessage(String errorMessage) {
            object.errorMessage = errorMessage;
            return this;
        }

        public Builder buildRequestUrl(String requestUrl) {
            object.requestUrl = requestUrl;
            return this;
        }

        public Builder buildRequestMethod(String requestMethod) {
            object.requestMethod = requestMethod;
            return this;
        }

        public Builder buildTraceId(String traceId) {
            object.traceId = traceId;
            return this;
        }

        public Builder buildResponse(String response) {
            object.response = response;
            return this;
        }

        public Builder buildRquestParam(RequestParameter requestParam) {
            object.requestParam = requestParam;
            return this;
        }

        public Builder buildFpn(String fpn) {
            object.fpn = fpn;
            return this;
        }

        public Builder buildFpid(String fpid) {
            object.fpid = fpid;
            return this;
        }

        public Builder buildFpa(String fpa) {
            object.fpa = fpa;
            return this;
        }

        public ServerErrorObject build() {
            return object;
        }
    }
}
