/*
 * Holds request and outcome details that every pay-center bean shares: the request method name,
 * the parameters sent, a trace id and URL kept for reporting, an error code and message, and the
 * raw response text. The beans below extend it and add their own fields, so each result object
 * carries its payload alongside these details. This class fills in nothing itself, so every field
 * stays null until a caller sets it.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import com.cyvenor.tv.base.network.RequestParameter;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field here changes it and stops older serialized copies of this class or
 * its subclasses from reading back.
 */
public class PayCenterBaseBean implements Serializable {

    /**
     * Fields are protected, so subclasses can read and write them directly without going through
     * the setters.
     */
    protected String mgtvPayCenterRequestMethod;
    protected RequestParameter baseParameter;
    protected String reportTraceId;
    protected String reportRequestUrl;
    /**
     * Both error fields are Strings, so an unset code is null rather than zero and must be
     * compared as text.
     */
    protected String mgtvPayCenterErrorMsg;
    protected String mgtvPayCenterErrorCode;
    /**
     * The raw response text is stored on its own; nothing here fills the subclasses' typed fields
     * from it.
     */
    protected String response;

    public String getMgtvPayCenterRequestMethod() {
        return mgtvPayCenterRequestMethod;
    }

    public void setMgtvPayCenterRequestMethod(String mgtvPayCenterRequestMethod) {
        this.mgtvPayCenterRequestMethod = mgtvPayCenterRequestMethod;
    }

    public RequestParameter getBaseParameter() {
        return baseParameter;
    }

    public void setBaseParameter(RequestParameter baseParameter) {
        this.baseParameter = baseParameter;
    }

    public String getReportTraceId() {
        return reportTraceId;
    }

    public void setReportTraceId(String reportTraceId) {
        this.reportTraceId = reportTraceId;
    }

    public String getReportRequestUrl() {
        return reportRequestUrl;
    }

    public void setReportRequestUrl(String reportRequestUrl) {
        this.reportRequestUrl = reportRequestUrl;
    }

    public String getMgtvPayCenterErrorMsg() {
        return mgtvPayCenterErrorMsg;
    }

    public void setMgtvPayCenterErrorMsg(String mgtvPayCenterErrorMsg) {
        this.mgtvPayCenterErrorMsg = mgtvPayCenterErrorMsg;
    }

    public String getMgtvPayCenterErrorCode() {
        return mgtvPayCenterErrorCode;
    }

    public void setMgtvPayCenterErrorCode(String mgtvPayCenterErrorCode) {
        this.mgtvPayCenterErrorCode = mgtvPayCenterErrorCode;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
