/*
 * Checked exception carrying a DownloadError code, an optional HTTP status and optional detail
 * text. The download steps throw it. Each constructor sets a different subset of these fields, so
 * unset ones keep their defaults.
 */
package com.cyvenor.tv.upgrade.download;

/**
 * 下载异常的包装类，会把错误码以及异常的http码或其它信息返回
 */
public class DownloadException extends Exception {

    private final DownloadError errorCode;
    private int httpCode;
    private String detail;

    public DownloadException(DownloadError code) {
        errorCode = code;
    }

    public DownloadException(DownloadError code, int httpCode) {
        this.errorCode = code;
        this.httpCode = httpCode;
    }

    public DownloadException(DownloadError code, String detail) {
        this.errorCode = code;
        this.detail = detail;
    }

    public DownloadException(DownloadError code, int httpCode, String detail) {
        this.errorCode = code;
        this.httpCode = httpCode;
        this.detail = detail;
    }

    public DownloadError getErrorCode() {
        return errorCode;
    }

    /**
     * Returns 0 when the exception was built without an HTTP code.
     */
    public int getHttpCode() {
        return httpCode;
    }

    // 返回更详细的错误描述
    public String getDetail() {
        return detail;
    }
}
