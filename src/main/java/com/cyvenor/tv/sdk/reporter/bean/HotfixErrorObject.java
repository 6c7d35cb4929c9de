package com.cyvenor.tv.sdk.reporter.bean;

/**
 * Error data of a hot-fix patch step: the code and message the patch framework gave.
 */
public class HotfixErrorObject {
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "HotfixErrorObject{errorCode='" + errorCode + "', errorMsg='" + errorMsg + "'}";
    }
}
