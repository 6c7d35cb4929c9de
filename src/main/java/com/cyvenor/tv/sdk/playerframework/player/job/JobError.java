/*
 * Why a Job failed: a type, a numeric code and a message, fixed at construction, plus one extra
 * string that can be attached later. toString prints all four.
 */
package com.cyvenor.tv.sdk.playerframework.player.job;

/**
 * 任务失败的原因：来源、错误码、错误信息，以及可选的附加信息
 */
public class JobError {
    private final String errorType;
    private final int code;
    private final String message;
    /**
     * Unlike the other fields it is not final, and it stays null until setExtra is called.
     */
    private String extra;

    public JobError(String errorType, int code, String message) {
        this.errorType = errorType;
        this.code = code;
        this.message = message;
    }

    public String getErrorType() {
        return errorType;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "JobError{type=" + errorType + ", code=" + code + ", message=" + message
                + ", extra=" + extra + "}";
    }
}
