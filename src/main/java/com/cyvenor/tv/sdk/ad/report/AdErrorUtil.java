/*
 * Maps server and network failures to numeric error-code strings, picks a monitor error code for
 * failed tracking requests, and fills placeholders in report URLs. Every member is a stateless
 * static helper used by the boot, URL and error reporters.
 */
package com.cyvenor.tv.sdk.ad.report;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;

public class AdErrorUtil {

    /**
     * Returns "" for a null object or a null server code. The two listed codes map to fixed
     * values, and any other code gets the prefix "101", so server code "0123" becomes "1010123".
     */
    public static String getServerErrorCode(ServerErrorObject serverErrorObject) {
        String errorCode = "";
        if (serverErrorObject != null && serverErrorObject.getServerCode() != null) {

            switch (serverErrorObject.getServerCode()) {
                case "-1":
                    errorCode = "103000";
                    break;
                case "0004":
                    errorCode = "102000";
                    break;
                default:
                    errorCode = "101" + serverErrorObject.getServerCode();
                    break;
            }

        }
        return errorCode;
    }

    /**
     * A null error gives "". Error types 1 and 3 map to fixed codes, and any other type puts "101"
     * in front of the status code, so status 404 becomes "101404".
     */
    public static String getNetworkErrorCode(RequestError error) {
        String errorCode = "";
        if (error == null) {
            return errorCode;
        }

        switch (error.getErrorType()) {
            case 1:
                errorCode = "102000";
                break;
            case 3:
                errorCode = "105000";
                break;
            default:
                errorCode = "101" + String.valueOf(error.getStatusCode());
                break;
        }
        return errorCode;
    }

    /**
     * Types 2 and 3 give MONITOR_NET_ERROR ("701") and every other type gives
     * DEFAULT_MONITOR_ERROR ("700"). The error is dereferenced directly, so callers pass a
     * non-null one.
     */
    public static String getMonitorErrorCode(RequestError error) {
        AdErrorCode errorCode = AdErrorCode.DEFAULT_MONITOR_ERROR;
        switch (error.getErrorType()) {
            case 2:
            case 3:
                errorCode = AdErrorCode.MONITOR_NET_ERROR;
                break;
            default:
                break;
        }
        return errorCode.getCode();
    }

    /**
     * Replaces every literal occurrence of old. An empty or null replacement removes the
     * placeholder, and an empty source returns null, so a chain of these calls stays null once the
     * source is empty.
     */
    public static String replaceParam(String sourceUrl, @NonNull String old, String replace) {
        if (StringUtils.isEmpty(sourceUrl)) {
            return null;
        }
        return sourceUrl.replace(old, StringUtils.isEmpty(replace) ? "" : replace);
    }
}
