/*
 * Builds CDNF1PenetrateData reports for CDN probe results and sends report requests. Both public
 * builders use createPenetrateData for the shared fields and differ only in how the error code
 * arrives: buildPenetrateData takes a ready string plus the response IP, while
 * buildPenetrateErrorData derives the string from a numeric code and an error type through
 * getCdnErrorCode. joinDataTypes turns category models into a comma list of reported type codes.
 * reportUrl and reportUrls send each URL as its own request and ignore the outcome.
 */
package com.cyvenor.tv.vod.util;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.vod.data.model.CDNF1PenetrateData;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;

import java.util.List;

public final class CdnPenetrateUtils {

    private static final String TAG = CdnPenetrateUtils.class.getSimpleName();

    /**
     * Returns the mapped data type of each model in list order, separated by commas with no
     * trailing comma. A null or empty list gives an empty string. For models with types 1, 9 and 3
     * the result is "1,6,3".
     */
    public static String joinDataTypes(List<VideoInfoCategoryModel> datalist) {
        String ret = "";
        String tmp;
        if (null != datalist && datalist.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < datalist.size(); i++) {
                tmp = mapDataType(datalist.get(i).getDataType());
                if (i == datalist.size() - 1) {
                    builder.append(tmp);
                } else {
                    builder.append(tmp).append(",");
                }
            }
            ret = builder.toString();
        }
        return ret;
    }

    public static String mapDataType(int val) {
        // type 9 is reported as 6
        if (val == 9) {
            val = 6;
        }
        return String.valueOf(val);
    }

    /**
     * The error code is stored exactly as given, so callers pass an already formatted code. Of the
     * two builders, only this one records the response IP.
     */
    public static CDNF1PenetrateData buildPenetrateData(boolean resultSuccess, boolean isFinal,
                                                        String requestUrl, String repsonseIp, long timeConsume,
                                                        PlayStep playStep, String errorCode,
                                                        int proxyType) {
        CDNF1PenetrateData cdnf1PenetrateData =
                createPenetrateData(resultSuccess, isFinal, requestUrl, timeConsume, playStep, proxyType);
        //response ip
        cdnf1PenetrateData.setIp(repsonseIp);
        cdnf1PenetrateData.setErrorCode(errorCode);
        return cdnf1PenetrateData;
    }


    /**
     * No IP is set here. The numeric code and the error type are turned into the report string by
     * getCdnErrorCode.
     */
    public static CDNF1PenetrateData buildPenetrateErrorData(boolean resultSuccess, boolean isFinal,
                                                             String requestUrl, long timeConsume,
                                                             PlayStep playStep, int errorCode,
                                                             int errorType, int proxyType) {
        CDNF1PenetrateData cdnf1PenetrateData =
                createPenetrateData(resultSuccess, isFinal, requestUrl, timeConsume, playStep, proxyType);
        String errorCodeStr = getCdnErrorCode(errorCode, errorType);
        cdnf1PenetrateData.setErrorCode(errorCodeStr);
        return cdnf1PenetrateData;
    }

    /**
     * Builds the CDN probe report data.
     *
     * @param resultSuccess whether the request succeeded
     * @param isFinal       whether this is the final result report
     * @param requestUrl    request url
     * @param timeConsume   time consumed
     * @param playStep      play step
     * @param proxyType     proxy type
     * @return the report data
     */
    private static CDNF1PenetrateData createPenetrateData(boolean resultSuccess, boolean isFinal,
                                                          String requestUrl, long timeConsume,
                                                          PlayStep playStep, int proxyType) {
        // Only the fields that both public builders share are set here; each caller fills in the
        // error code afterwards.
        CDNF1PenetrateData cdnf1PenetrateData = new CDNF1PenetrateData();
        cdnf1PenetrateData.setConsumeTime(timeConsume);
        cdnf1PenetrateData.setFinalInvoke(isFinal);
        cdnf1PenetrateData.setProxyType(proxyType);
        cdnf1PenetrateData.setSuccess(resultSuccess);
        cdnf1PenetrateData.setPlayStep(playStep);
        cdnf1PenetrateData.setRequestUrl(requestUrl);
        return cdnf1PenetrateData;
    }


    /**
     * Error types 3 and 1 map to fixed codes whatever errorCode holds, so errorType 1 with
     * errorCode 404 gives "102000". Type -1 and every other type pass the code as a decimal string
     * to the matching CDNErrorCode helper.
     */
    public static String getCdnErrorCode(int errorCode, int errorType) {
        String errCode;
        if (errorType == 3) {
            errCode = "103000";
        } else if (errorType == 1) {
            errCode = "102000";
        } else if (errorType == -1) {
            errCode = CDNErrorCode.getMediaUnknownError(String.valueOf(errorCode));
        } else {
            errCode = CDNErrorCode.getMediaError(String.valueOf(errorCode));
        }
        return errCode;
    }

    /**
     * Sends one request to the URL and discards both success and failure. URLs that
     * StringUtils.isStringEmpty reports as empty are not sent.
     */
    public static void reportUrl(String mUrl) {
        if (!StringUtils.isStringEmpty(mUrl)) {
            DispatcherRequest request = new DispatcherRequest(mUrl, new TaskCallback() {
                @Override
                public void onSuccess(NetworkResult result) {
                }

                @Override
                public void onFailure(RequestError error, String msg) {
                }
            }, null);
            request.execute();

        }
    }

    /**
     * Each URL goes through reportUrl, so each is a separate request and empty entries are skipped
     * there. A null or empty list sends nothing.
     */
    public static void reportUrls(List<String> urls) {
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                reportUrl(url);
            }
        }
    }

}
