/*
 * Builds CDN data reports for ad requests and playback and sends each one as a CdnReportRequest to
 * one fixed endpoint. Each public method fills a fresh CdnReportParams with its own type, s, f and
 * z values, and sometimes t, e and d. fillAndSend then adds the page type, the URL's host and
 * path, device and app values from SystemUtil, ServerSideConfigs and NetworkUtils, and a
 * timestamp. Nothing is kept between calls, and the static code fields are only read.
 */
package com.cyvenor.tv.sdk.ad.report.event;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

public class CdnAdDataReporter {

    // type
    private static String TYPE_ERROR = "-1";
    /**
     * Values written to the type field by the report methods below.
     */
    private static String TYPE_SUCCESS = "0";
    private static String TYPE_VALID = "1";
    private static String TYPE_INVALID = "5";
    private static String TYPE_PENDING = "2";
    private static String TYPE_TIMEOUT  = "3";
    private static String TYPE_BLOCKED = "4";
    private static String TYPE_SKIP = "6";
    private static String TYPE_NONE = "0";

    // z
    private static String ZONE_DEFAULT = "1";       // 默认为1

    // f
    private static String FAIL_DEFAULT = "0";       // 失败标志默认为0
    /**
     * Failure flag for f, set only by the two detail methods that carry an error code.
     */
    private static String FAIL_ERROR = "-1";

    // t
    private static String TIER_DEFAULT = "4";

    // from
    private static String FROM_SOURCE = "1";

    /**
     * t is left unset here, so fillAndSend fills it with TIER_DEFAULT.
     */
    public static void reportSuccess(String ptype, String url, String suuid, String vid){
        CdnReportParams params = new CdnReportParams();
        params.setZ(ZONE_DEFAULT);
        params.setType(TYPE_SUCCESS);
        params.setS("1");
        params.setF(FAIL_DEFAULT);

        fillAndSend(ptype, suuid, vid, url, params);
    }

    /**
     * isValid chooses type "1" or type "5"; the other fields match reportSuccess.
     */
    public static void reportResult(String ptype, String url, boolean isValid, String suuid, String vid){
        CdnReportParams params = new CdnReportParams();
        params.setZ(ZONE_DEFAULT);
        params.setF(FAIL_DEFAULT);
        if (isValid){
            params.setType(TYPE_VALID);
        } else {
            params.setType(TYPE_INVALID);
        }
        params.setS("1");

        fillAndSend(ptype, suuid, vid, url, params);
    }

    /**
     * Sends TYPE_TIMEOUT with s "3" and the default tier.
     */
    public static void reportDefault(String ptype, String url, String suuid, String vid) {
        reportTyped(ptype, url, suuid, vid, TIER_DEFAULT);

    }

    /**
     * Sends TYPE_BLOCKED with s "3" and the default tier.
     */
    public static void reportFallback(String ptype, String url, String suuid, String vid) {
        reportBlocked(ptype, url, suuid, vid, TIER_DEFAULT);
    }

    public static void reportSkip(String ptype, String url, String suuid, String vid){
        CdnReportParams params = new CdnReportParams();
        params.setT(TIER_DEFAULT);
        params.setZ(ZONE_DEFAULT);
        params.setF(FAIL_DEFAULT);
        params.setS("1");
        params.setType(TYPE_SKIP);
        fillAndSend(ptype, suuid, vid, url, params);
    }

    public static void reportRequestSuccess(String ptype, String url, String suuid, String vid){
        CdnReportParams params = new CdnReportParams();
        params.setZ(ZONE_DEFAULT);
        params.setF(FAIL_DEFAULT);
        params.setType(TYPE_ERROR);
        params.setS("1");

        fillAndSend(ptype, suuid, vid, url, params);
    }

    // Error report carrying an error code and message
    public static void reportErrorDetail(String ptype, String url, String errorCode, String errorMsg, String suuid, String vid){
        CdnReportParams params = new CdnReportParams();
        params.setType(TYPE_ERROR);
        params.setZ(ZONE_DEFAULT);
        params.setE(errorCode);
        params.setD(errorMsg);
        params.setF(FAIL_ERROR);
        params.setS("1");

        fillAndSend(ptype, suuid, vid, url, params);
    }

    /**
     * This and reportFailureDetail set s to "3" and t explicitly. reportRequestSuccess and reportErrorDetail send s "1" and get t from
     * the default in fillAndSend.
     */
    public static void reportPlaySuccess(String ptype, String url, String suuid, String vid){
        CdnReportParams params = new CdnReportParams();
        params.setT(TIER_DEFAULT);
        params.setZ(ZONE_DEFAULT);
        params.setF(FAIL_DEFAULT);
        params.setS("3");
        params.setType(TYPE_ERROR);

        fillAndSend(ptype, suuid, vid, url, params);
    }

    // Failure report carrying an error code and message
    public static void reportFailureDetail(String ptype, String url, String errorCode, String errorMsg, String suuid, String vid){
        CdnReportParams params = new CdnReportParams();
        params.setT(TIER_DEFAULT);
        params.setZ(ZONE_DEFAULT);
        params.setE(errorCode);
        params.setD(errorMsg);
        params.setF(FAIL_ERROR);
        params.setS("3");
        params.setType(TYPE_ERROR);

        fillAndSend(ptype, suuid, vid, url, params);
    }

    private static void reportTyped(String ptype, String url, String suuid, String vid, String tier){
        CdnReportParams params = new CdnReportParams();
        params.setT(tier);
        params.setF(FAIL_DEFAULT);
        params.setZ(ZONE_DEFAULT);
        params.setType(TYPE_TIMEOUT);
        params.setS("3");

        fillAndSend(ptype, suuid, vid, url, params);
    }

    private static void reportBlocked(String ptype, String url, String suuid, String vid, String tier){
        CdnReportParams params = new CdnReportParams();
        params.setT(tier);
        params.setZ(ZONE_DEFAULT);
        params.setF(FAIL_DEFAULT);
        params.setS("3");
        params.setType(TYPE_BLOCKED);

        fillAndSend(ptype, suuid, vid, url, params);
    }

    // Fills in the common device and request fields, then sends the report
    private static void fillAndSend(String ptype, String suuid, String vid, String url, CdnReportParams params){
        // t is filled only when the caller left it empty, so a tier set by reportTyped or
        // reportBlocked is kept.
        if (StringUtils.isEmpty(params.getT())) {
            params.setT(TIER_DEFAULT);
        }

        params.setPtype(ptype);
        params.setSuuid(suuid);
        params.setVid(vid);
        // The path and host are taken from the reported URL; for boot error reports this is the
        // URL built by ReportUtil.
        params.setL(UriUtil.getPath(url));
        params.setH(UriUtil.getHost(url));
        params.setFrom(FROM_SOURCE);

        params.setM(SystemUtil.getMacNoDefAndStr());
        params.setMf(SystemUtil.getManufacturer());
        params.setMod(SystemUtil.getModel());
        params.setSv(SystemUtil.getOsVersion());
        params.setDid(SystemUtil.getMac());
        params.setAver(ServerSideConfigs.getCdnReportVerName());
        // An OS version of "9", for example, gives "ott-9".
        params.setSver("ott-" + SystemUtil.getOsVersion());
        params.setTime(ReportUtil.getTimestamp());
        params.setNet(NetworkUtils.getNetworkType(AppContext.getContext()));
        params.setV(ServerSideConfigs.getCdnReportVerName());
        // c mirrors e, so e must be set before this point, and c stays empty or null for reports
        // that carry no error code.
        params.setC(params.getE());
        params.setCh(ServerSideConfigs.getChannelName());

        sendRequest("http://v2.res.log.example/info.php", params);
        // The log text comes from combineParams, called after the request has been executed.
        Logger.d("CdnAdDataReporter", "reporter--> model: " + params.combineParams());
    }

    private static void sendRequest(String url, CdnReportParams params) {
        // No callback is given and parseData returns null, so the outcome of the report is never
        // used.
        CdnReportRequest request = new CdnReportRequest(url, null, params);
        request.execute();
    }

}
