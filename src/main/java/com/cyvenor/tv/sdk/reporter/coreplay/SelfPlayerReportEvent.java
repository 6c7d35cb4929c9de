/*
 * Turns a map of player report fields into a URL-encoded query string and sends it to an endpoint
 * chosen by the map's "act" value. dealSelfPlayerReportData builds the query and picks out act.
 * dealReport maps act to one of four base URLs and appends the query. report logs the full URL and
 * hands it to CommonUrlRequest. A map with a missing, empty or unrecognised act produces no
 * request.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SelfPlayerReportEvent {
    private static final String TAG = "SelfPlayerReportEvent";
    private static final String KEY_ACT = "act";
    private static final String ACT_PV = "ppv";
    private static final String ACT_VV = "pvv";
    private static final String ACT_ERR = "perr";
    private static final String ACT_END = "pend";

    /**
     * 把针对自己的播放器sdk的各种数据上报 转换成 一个字符串 如：k1=v1&k2=v2....
     *
     * @param selfPlayerReportData
     */
    public static void dealSelfPlayerReportData(HashMap<String, String> selfPlayerReportData) {
        StringBuilder reportDataBuilder = new StringBuilder();
        String act = null;
        if (selfPlayerReportData != null) {
            Set<Map.Entry<String, String>> entrySet = selfPlayerReportData.entrySet();
            for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                try {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    // The act entry is captured for routing and is also kept in the query string
                    // itself.
                    if (key.equals(KEY_ACT)) {
                        act = value;
                    }
                    // A null value is sent as an empty value, so a null entry for key k becomes
                    // "k=".
                    if (null == value) {
                        value = "";
                    }
                    reportDataBuilder.append(key);
                    reportDataBuilder.append("=");
                    // Only values are URL-encoded; keys are appended exactly as given.
                    reportDataBuilder.append(URLEncoder.encode(value, "UTF-8"));
                    // The separator is added only when another entry follows, so the query never
                    // ends with "&". Entry order follows HashMap iteration and is not fixed.
                    if (iterator.hasNext()) {
                        reportDataBuilder.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // This still runs for a null map; act stays null, and dealReport then sends nothing.
        dealReport(act, reportDataBuilder.toString());
    }

    private static void dealReport(String act, String reportQuery) {
        if (!StringUtils.isStringEmpty(act)) {
            String baseUrl = null;
            if (act.equals(ACT_END)) {
                baseUrl = "http://player-report.example/pend.php";
            } else if (act.equals(ACT_ERR)) {
                baseUrl = "http://player-report.example/perr.php";
            } else if (act.equals(ACT_PV)) {
                baseUrl = "http://player-report.example/ppv.php";
            } else if (act.equals(ACT_VV)) {
                baseUrl = "http://player-report.example/pvv.php";
            } else {
                // Any act outside the four known values is dropped without a request.
                return;
            }
            if (!StringUtils.isStringEmpty(reportQuery)) {
                baseUrl = baseUrl + "?" + reportQuery;
            }
            report(baseUrl);
        }
    }

    private static void report(String url) {
        Logger.d(TAG, "report----> :" + url);
        CommonUrlRequest commonUrlRequest = new CommonUrlRequest(url, null);
        commonUrlRequest.execute();
    }
}
