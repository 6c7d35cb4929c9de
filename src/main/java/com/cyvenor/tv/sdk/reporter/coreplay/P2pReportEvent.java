/*
 * Wraps a P2P SDK key-value map in P2pReportParams and sends it through ReportManager to the
 * dispatcher endpoint.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import com.cyvenor.tv.sdk.reporter.ReportManager;

import java.util.HashMap;

/**
 * 上报p2p数据
 */

public class P2pReportEvent {
    public static void dealReport(HashMap<String, String> map) {
        report(new P2pReportParams(map));
    }

    private static void report(P2pReportParams p2pReportParams)
    {
        ReportManager.getInstance().send("http://ott.v1.data.example/dispatcher.do", p2pReportParams,true);
    }
}
