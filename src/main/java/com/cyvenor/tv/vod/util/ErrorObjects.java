/*
 * Turns request failures and playback state into the objects used for error reporting, and maps
 * numeric request codes to string report codes. The four server-error builders fill the same six
 * fields: error code, server code, message, method, URL and trace id. They differ only in where
 * those values come from and whether a response body is attached. buildVodError records the
 * current video's ids and play position, and every method is static with no shared state.
 */
package com.cyvenor.tv.vod.util;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;

public class ErrorObjects {

    /**
     * All six values are passed to the builder as given, and no response body is set.
     */
    public static ServerErrorObject buildServerError(String serverCode, String errorMessage,
            String requestMethod, String requestUrl, String traceId, String errorCode) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode(errorCode);
        builder.buildServerCode(serverCode);
        builder.buildErrorMessage(errorMessage);
        builder.buildRequestMethod(requestMethod);
        builder.buildRequestUrl(requestUrl);
        builder.buildTraceId(traceId);
        return builder.build();
    }

    /**
     * Same as buildServerError, plus the raw response body when one is given.
     */
    public static ServerErrorObject buildServerErrorWithResponse(String serverCode,
            String errorMessage, String requestMethod, String requestUrl, String traceId,
            String errorCode, String response) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode(errorCode);
        builder.buildServerCode(serverCode);
        builder.buildErrorMessage(errorMessage);
        builder.buildRequestMethod(requestMethod);
        builder.buildRequestUrl(requestUrl);
        builder.buildTraceId(traceId);
        // A null or empty response is skipped, so buildResponse is only ever called with text.
        if (!StringUtils.isEmpty(response)) {
            builder.buildResponse(response);
        }
        return builder.build();
    }

    /**
     * Only the two codes come from the caller. The message is taken from getContentType, and the
     * method, URL, trace id and response body are all read from the network result.
     */
    public static ServerErrorObject buildServerErrorFromResponse(String serverCode,
            NetworkResult networkResult, String errorCode) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode(errorCode);
        builder.buildServerCode(serverCode);
        builder.buildErrorMessage(networkResult.getContentType());
        builder.buildRequestMethod(networkResult.getRequestMethod());
        builder.buildRequestUrl(networkResult.getRequestUrl());
        builder.buildTraceId(networkResult.getTraceId());
        if (networkResult != null) {
            builder.buildResponse(networkResult.getResponseBody());
        }
        return builder.build();
    }

    /**
     * Like buildServerErrorFromResponse, except the message comes from the caller while method,
     * URL, trace id and response body still come from the network result.
     */
    public static ServerErrorObject buildServerErrorFromRequest(String serverCode,
            String errorMessage, NetworkResult networkResult, String errorCode) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode(errorCode);
        builder.buildServerCode(serverCode);
        builder.buildErrorMessage(errorMessage);
        builder.buildRequestMethod(networkResult.getRequestMethod());
        builder.buildRequestUrl(networkResult.getRequestUrl());
        builder.buildTraceId(networkResult.getTraceId());
        if (networkResult != null) {
            builder.buildResponse(networkResult.getResponseBody());
        }
        return builder.build();
    }

    /**
     * Returns null for null data, so callers must accept a missing VOD error object. Otherwise the
     * play position is recorded twice: alone in ct, and as "position/duration" in playPos. For
     * example, playPos 1500 with duration 3600 gives ct "1500" and playPos "1500/3600".
     */
    public static VodErrorObject buildVodError(VideoInfoDataModel data, long playPos) {
        if (data == null) {
            return null;
        }
        VodErrorObject.Builder builder = new VodErrorObject.Builder();
        builder.buildCt(String.valueOf(playPos));
        builder.buildLn(data.getTitle());
        // The clip id fills both oplid and soplid, and the video id fills both ovid and vid.
        builder.buildOplid(data.getClipId());
        builder.buildOvid(data.getVideoId());
        builder.buildPlayPos(playPos + "/" + data.getDuration());
        builder.buildPlid(data.getPlId());
        builder.buildPt("0");
        builder.buildSoplid(data.getClipId());
        builder.buildVid(data.getVideoId());
        return builder.build();
    }

    /**
     * Request codes 10000 through 10013 map to "2010261"; any other code, including zero or
     * negative ones, falls back to "2010204". For example, 10005 gives "2010261" and 10014 gives
     * "2010204".
     */
    public static String toVodErrorCode(int reqCode) {
        String vodCode = "2010204";
        switch (reqCode) {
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
                vodCode = "2010261";
                break;
            default:
                break;
        }
        return vodCode;
    }

    /**
     * Three codes map to "2010261" and six listed codes between 2040340 and 2040352 map to null.
     * Every other code maps to "2010204", so callers must handle a null result.
     */
    public static String toServerErrorCode(int reqCode) {
        String serverCode = "2010204";
        switch (reqCode) {
            case 2040303:
            case 2040304:
            case 2040353:
                serverCode = "2010261";
                break;
            case 2040340:
            case 2040341:
            case 2040342:
            case 2040350:
            case 2040351:
            case 2040352:
                serverCode = null;
                break;

            default:
                break;
        }

        return serverCode;
    }
}
