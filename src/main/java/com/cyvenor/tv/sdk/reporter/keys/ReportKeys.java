/*
 * Key strings for report fields. They are public static but not final, so any code can reassign
 * one, and every later reader then sees the changed key.
 */
package com.cyvenor.tv.sdk.reporter.keys;

public class ReportKeys {
    /**
     * trace ID
     */
    public static String traceId = "trace_id";
    /**
     * request method
     */
    public static String requestMethod = "request_method";

    /**
     * request uri
     */
    public static String requestUri = "request_uri";
    /**
     * reason
     */
    public static String reason = "reason";
    /**
     * The short keys are sent exactly as spelled. Renaming the Java field leaves the sent key
     * unchanged; editing the string changes it.
     */
    public static String contentType = "ct";
    /**
     * 播放位置
     */
    public static String playPos = "play_pos";
    public static String firstPlayName = "fpn";
    public static String firstPlayAddr = "fpa";
    public static String firstPlayId = "fpid";
    /**
     * 响应信息
     */
    public static String response = "response";

    /**
     * user error code
     */
    public static String userErrorCode = "user_errorcode";

    /**
     * pay error code
     */
    public static String payErrorCode = "pay_errorcode";
}
