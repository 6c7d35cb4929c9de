/*
 * Serializable base for user-center response beans. It carries the request method, URL, trace id
 * and parameters alongside the server's error code, error message and raw response body, each
 * through a plain getter and setter. ErrorMapper.toServerError reads every one of these fields to
 * build a ServerErrorObject, and callers decide success by comparing the error code string.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean;

import com.cyvenor.tv.base.network.RequestParameter;

import java.io.Serializable;

/**
 * Serializing an instance also serializes baseParameter, so the RequestParameter it holds must
 * itself be serializable or Java serialization fails. Any field may still be null if the request
 * layer never set it.
 */
public class UserCenterBaseBean implements Serializable {
    /**
     * 请求method
     */
    protected String mgtvUserCenterRequestMethod;

    /**
     * 请求url
     */
    protected String reportRequestUrl;

    /**
     * 请求traceId
     */
    protected String reportTraceId;

    /**
     * 错误描述
     */
    protected String mgtvUserCenterErrorMsg;

    /**
     * 接口的错误码
     */
    protected String mgtvUserCenterErrorCode;

    /**
     * 接口请求参数
     */
    protected RequestParameter baseParameter;

    protected String response; // server端返回的response

    public String getMgtvUserCenterRequestMethod() {
        return mgtvUserCenterRequestMethod;
    }

    public void setMgtvUserCenterRequestMethod(String mgtvUserCenterRequestMethod) {
        this.mgtvUserCenterRequestMethod = mgtvUserCenterRequestMethod;
    }

    public RequestParameter getBaseParameter() {
        return baseParameter;
    }

    public void setBaseParameter(RequestParameter baseParameter) {
        this.baseParameter = baseParameter;
    }

    public String getReportRequestUrl() {
        return reportRequestUrl;
    }

    public void setReportRequestUrl(String reportRequestUrl) {
        this.reportRequestUrl = reportRequestUrl;
    }

    public String getReportTraceId() {
        return reportTraceId;
    }

    public void setReportTraceId(String reportTraceId) {
        this.reportTraceId = reportTraceId;
    }

    public String getMgtvUserCenterErrorMsg() {
        return mgtvUserCenterErrorMsg;
    }

    public void setMgtvUserCenterErrorMsg(String mgtvUserCenterErrorMsg) {
        this.mgtvUserCenterErrorMsg = mgtvUserCenterErrorMsg;
    }

    /**
     * The code is a string, not a number. The shown callers treat "0" as success for client-info
     * and VIP responses, but "200" for user info fetched by ticket.
     */
    public String getMgtvUserCenterErrorCode() {
        return mgtvUserCenterErrorCode;
    }

    public void setMgtvUserCenterErrorCode(String mgtvUserCenterErrorCode) {
        this.mgtvUserCenterErrorCode = mgtvUserCenterErrorCode;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
