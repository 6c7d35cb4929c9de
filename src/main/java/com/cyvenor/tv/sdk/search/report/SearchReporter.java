/*
 * Static helpers that turn search-page activity into report calls: a stay event built with
 * PlaybackReport, a search event, exposure and click pings built from a server-supplied rpt
 * string, and server error reports. The first four target the same dispatcher endpoint through the
 * ReportManager singleton. reportEvent uses its get method, while the other three use send with a
 * true flag. Errors go to ErrorReporter instead.
 */
package com.cyvenor.tv.sdk.search.report;

import com.cyvenor.tv.adapter.config.AdapterUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.search.report.params.ClickReportParams;
import com.cyvenor.tv.sdk.search.report.params.SearchEventParams;
import com.cyvenor.tv.sdk.search.report.params.ViewReportParams;

/**
 * 搜索上报助手
 */
public class SearchReporter {

    /**
     * 上报事件
     *
     * @param lotSearch 为true时lot传"1"，否则传"2"
     */
    public static void reportEvent(String cpn, String cpid, String fpn, String fpid, long staytime, boolean lotSearch) {
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setCpn(cpn);
        // cpn is always set, but cpid, fpn and fpid are set only when non-empty, so blank values
        // never reach the builder.
        if (!StringUtils.isEmpty(cpid)) {
            builder.setCpid(cpid);
        }
        if (!StringUtils.isEmpty(fpn)) {
            builder.setFpn(fpn);
        }
        if (!StringUtils.isEmpty(fpid)) {
            builder.setFpid(fpid);
        }
        // staytime goes out as its decimal text, so 1500 becomes "1500".
        builder.setStaytime(String.valueOf(staytime));
        builder.setLot(lotSearch ? "1" : "2");
        ReportManager.getInstance().get("http://ott.report.example/dispatcher.do", builder.build());
    }

    /**
     * 上报后台搜索事件
     */
    public static void reportSearchEvent(SearchEventParams params) {
        ReportManager.getInstance().send("http://ott.report.example/dispatcher.do", params, true);
    }

    /**
     * 上报后台曝光PV事件
     *
     * @param rpt 后台接口下发字段
     */
    public static void reportView(String rpt) {
        // An empty or null rpt sends nothing at all.
        if (!StringUtils.isEmpty(rpt)) {
            ViewReportParams params = new ViewReportParams(rpt);
            ReportManager.getInstance().send("http://ott.report.example/dispatcher.do", params, true);
        }
    }

    /**
     * 上报后台点击PV事件
     *
     * @param rpt 后台接口下发字段
     */
    public static void reportClick(String rpt) {
        // Same guard as reportView: without an rpt no click report is made.
        if (!StringUtils.isEmpty(rpt)) {
            ClickReportParams params = new ClickReportParams(rpt);
            ReportManager.getInstance().send("http://ott.report.example/dispatcher.do", params, true);
        }
    }

    /**
     * 上报错误
     *
     * @param errObj 底层错误
     */
    public static void reportError(RequestError requestObj,
                                   ServerErrorObject errObj) {
        String reportType = "D";

        // The report type is D unless AdapterUtils.isNunaiOS() holds, in which case OD is sent.
        if (AdapterUtils.isNunaiOS()) {
            reportType = "OD";
        }

        ErrorReporter.getInstance().reportServerError(reportType, requestObj, errObj);
    }
}
