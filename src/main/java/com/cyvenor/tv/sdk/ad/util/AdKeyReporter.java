package com.cyvenor.tv.sdk.ad.util;

import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.ActReport;

/**
 * Reports an OK key press on a playing ad (10201 front, 10202 mid) as an action report: pos is the
 * key code, value names the video and its main asset.
 */
public class AdKeyReporter {
    private static final String ACT_AD_KEY = "adkey";

    public static void report(String vid, String mainAssetId, String keyCode) {
        ActReport.Builder builder = new ActReport.Builder();
        builder.setAct(ACT_AD_KEY).setPos(keyCode).setValue("vid=" + vid + "&hid=" + mainAssetId);
        ReportManager.getInstance().get("http://ott.v1.data.example/dispatcher.do", builder.build());
    }
}
