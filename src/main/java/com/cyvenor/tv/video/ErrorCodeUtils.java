/*
 * Translates numeric server error codes into internal string codes and packages a server failure's
 * details into a ServerErrorObject. The two static helpers are independent, and a caller can map a
 * code first and pass the result as the errorCode argument of the builder helper.
 */
package com.cyvenor.tv.video;

import com.cyvenor.tv.lib.network.ServerErrorObject;

public class ErrorCodeUtils {

    /**
     * 将服务器错误码映射为OTT内部错误码
     *
     * @param serverCode 服务器错误码
     * @return OTT内部错误码
     */
    public static String mapServerCodeToError(int serverCode) {
        String errorCode = "2010204";

        // Only the four codes in the second group change the result, to "2010204"'s sibling
        // "2010261"; the first group and any unlisted code keep the initial "2010204", so 2040303
        // gives "2010261" while 2040113 and 12345 both give "2010204".
        switch (serverCode) {
            case 2040113:
            case 2040116:
            case 2040302:
            case 2040321:
            case 2040329:
            case 2040330:
            case 2040340:
            case 2040341:
            case 2040342:
            case 2040350:
            case 2040351:
            case 2040354:
            case 2040355:
                errorCode = "2010204";
                break;
            case 2040303:
            case 2040304:
            case 2040352:
            case 2040353:
                errorCode = "2010261";
                break;
            default:

        }

        return errorCode;
    }

    public static ServerErrorObject buildServerErrorObject(String serverErrorCode, String serverErrorMsg, String serverRequestMethod,
                                                           String serverRequestUri, String serverTraceId, String errorCode) {
        // Note that errorCode, the last parameter, becomes the builder's error code, while
        // serverErrorCode, the first, becomes its server code.
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode(errorCode);
        builder.buildServerCode(serverErrorCode);
        builder.buildErrorMessage(serverErrorMsg);
        builder.buildRequestMethod(serverRequestMethod);
        builder.buildRequestUrl(serverRequestUri);
        builder.buildTraceId(serverTraceId);
        return builder.build();
    }
}
