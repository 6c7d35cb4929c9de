/*
 * Static helpers that turn play data, network results and player callback values into the error
 * objects sent by the reporter, and that map raw error values to reporting codes. The object
 * builders return null for null play data; the code mappers return either a fixed code or a
 * CDNErrorCode lookup.
 */
package com.cyvenor.tv.live.report;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.report.model.PlayData;
import com.cyvenor.tv.live.util.ErrorCodeMapper;
import com.cyvenor.tv.sdk.reporter.bean.LiveErrorObject;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;

public class ErrorObjectFactory {

    /**
     * The raw errorCode becomes the server code and its ErrorCodeMapper mapping becomes the error
     * code; a null result leaves all request details unset instead of failing.
     */
    public static ServerErrorObject buildServerErrorObject(String errorCode, NetworkResult result) {

        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildServerCode(errorCode);
        builder.buildErrorCode(ErrorCodeMapper.mapVipErrorCode(errorCode));

        if (result != null) {
            builder.buildErrorMessage(result.getContentType());
            builder.buildRequestMethod(result.getRequestMethod());
            builder.buildRequestUrl(result.getRequestUrl());
            builder.buildTraceId(result.getTraceId());
            builder.buildResponse(result.getResponseBody());
        }

        return builder.build();
    }

    public static LiveErrorObject buildLiveErrorObject(PlayData playInfo) {

        if (playInfo == null) {
            return null;
        }

        LiveErrorObject.Builder builder = new LiveErrorObject.Builder();
        // pt is "4" for VIP play data and "1" otherwise, the same rule LiveReportController
        // applies to its live parameters.
        builder.buildPt(playInfo.isVip() ? "4" : "1");
        builder.buildLCid(playInfo.getLCid());
        builder.buildSourceId(playInfo.getSourceId());
        builder.buildStreamId(playInfo.getSourceId());
        builder.buildLn(playInfo.getLn());
        builder.buildLiveId(playInfo.getLiveId());
        return builder.build();
    }

    public static VodErrorObject buildVodErrorObject(PlayData playInfo, long costTime) {

        if (playInfo == null) {
            return null;
        }

        VodErrorObject.Builder builder = new VodErrorObject.Builder();
        // Integer division by 1000 truncates, so a costTime of 2500 gives ct "2", and the play
        // position field then reads "2/" followed by the play data's position.
        String ct = String.valueOf(costTime / 1000);
        builder.buildPt("2")
                .buildOvid(playInfo.getOvid())
                .buildOplid(playInfo.getOplid())
                .buildPt("2")
                .buildLn(playInfo.getLn())
                .buildCt(ct)
                .buildPlayPos(ct + "/" + playInfo.getPlayPosition());
        return builder.build();
    }

    public static ServerErrorObject buildPlayerErrorObject(LivePlayerData playerData, String errorCode, int what, String extra) {

        if (playerData == null) {
            return null;
        }

        // Player errors carry a fixed server code "0" and request method "get", with the play URL
        // standing in as the request URL.
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildServerCode("0");
        builder.buildRequestMethod("get");
        builder.buildRequestUrl(playerData.getPlayUrl());
        builder.buildErrorCode(errorCode);
        // what and extra are both formatted with %s, so what -38 and extra "abc" give
        // "what:-38&extra:abc".
        builder.buildErrorMessage(String.format("what:%s&extra:%s", what, extra));
        return builder.build();

    }

    public static String mapErrorCode(String errorCode) {
        // Only these two codes map to "105000"; every other value, null included, maps to
        // "104000", since equals is called on the literal.
        if ("2040202".equals(errorCode) || "2040209".equals(errorCode)) {
            return "105000";
        } else {
            return "104000";
        }
    }

    public static String cdnErrorCode(int errorCode, int errorType, boolean isDispatcher){

        String cdnErrorCose;

        // errorType 3 and 1 give fixed codes chosen by isDispatcher, for example type 1 with
        // isDispatcher false gives "102000"; type -1 and every other type delegate to CDNErrorCode
        // with errorCode passed as a decimal string.
        if (errorType == 3) {
            cdnErrorCose = isDispatcher ? "203000" : "103000";
        } else if (errorType == 1) {
            cdnErrorCose = isDispatcher ? "202000" : "102000";
        } else if (errorType == -1) {
            cdnErrorCose = isDispatcher ? CDNErrorCode.getDispatcherUnknownError(String.valueOf(errorCode)) : CDNErrorCode.getMediaUnknownError(String.valueOf(errorCode));
        } else {
            cdnErrorCose = isDispatcher ? CDNErrorCode.getDispatcherError(String.valueOf(errorCode)) : CDNErrorCode.getMediaError(String.valueOf(errorCode));
        }

        return cdnErrorCose;
    }

}
