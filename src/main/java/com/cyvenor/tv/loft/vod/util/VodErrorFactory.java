/*
 * Builds ServerErrorObject reports for on-demand playback and maps raw server and player codes
 * onto a small set of reported error codes. An error from a network response carries the given
 * server code and a fixed error code. When a result exists, it also carries that result's body,
 * content type, method, URL and trace id. A locally raised error gets server code "0", method
 * "get" and a message built from the what and extra values.
 */
package com.cyvenor.tv.loft.vod.util;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.network.ServerErrorObject;

/**
 * Description: error factory
 *
 */
public class VodErrorFactory {

    /**
     * build error from server
     *
     * @param serverCode server code
     * @param result NetworkResult
     * @return an object contains all error messages
     */
    public static ServerErrorObject buildErrorFromResponse(String serverCode,
            NetworkResult result) {

        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildServerCode(serverCode);
        builder.buildErrorCode("2010204");
        if (result != null) {
            builder.buildResponse(result.getResponseBody());
            // The content type, not a text message, goes into the error message slot.
            builder.buildErrorMessage(result.getContentType());
            builder.buildRequestMethod(result.getRequestMethod());
            builder.buildRequestUrl(result.getRequestUrl());
            builder.buildTraceId(result.getTraceId());
        }

        return builder.build();
    }

    /**
     *  build error from local
     *
     * @param what of error
     * @param extra of error
     * @return an object contains all error messages
     */
    public static ServerErrorObject buildErrorFromCode(String url,
           String errorCode, int what, String extra) {

        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildServerCode("0");
        builder.buildRequestMethod("get");
        builder.buildRequestUrl(url);
        builder.buildErrorCode(errorCode);
        builder.buildErrorMessage(
                String.format("what:%s&extra:%s", what, extra));
        return builder.build();
    }

    /**
     * 取服务端联网错误码
     *
     * @param code int
     * @return String
     */
    public static String mapServerErrorCode(int code) {
        String errorCode;
        // Example: 2040304 gives "2010261", 2040350 gives null and 500 gives "2010204".
        if (code == 2040303
                || code == 2040304
                || code == 2040353) {
            errorCode = "2010261";
        } else if (code == 2040340
                || code == 2040341
                || code == 2040342
                || code == 2040350
                || code == 2040351
                || code == 2040352) {
            // These six codes map to null, so callers must handle a null result.
            errorCode = null;
        } else {
            errorCode = "2010204";
        }
        return errorCode;
    }

    /**
     * 取播放器错误对应的错误码
     *
     * @param type 播放器错误码
     * @return
     */
    public static String mapPlayerErrorCode(int type) {
        String errorCode;
        // Codes 10000 through 10013 inclusive map to "2010261"; every other value maps to
        // "2010204".
        switch (type) {
            case 10000:
            case 10001:
            case 10002:
            case 10003:
            case 10004:
            case 10005:
            case 10006:
            case 10007:
            case 10008:
            case 10009:
            case 10010:
            case 10011:
            case 10012:
            case 10013:
                errorCode = "2010261";
                break;
            default:
                errorCode = "2010204";
                break;
        }
        return errorCode;
    }

}
