/*
 * Turns player events into in-process local broadcasts for a receiver elsewhere in the app. Each
 * method builds an Intent with the same action and a "type" extra naming the event. P2P SDK events
 * carry a P2pReportInfo, converted by toReportMap into the "p2pSdkParams" bundle entry, while DRM
 * events carry errorCode and errMsg strings.
 */
package com.cyvenor.tv.lib.coreplayer.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.coreplayer.p2p.model.P2pReportInfo;

public class PlayerEventReporter {
    public static void reportSdkLoad(String code, String status, String sdkver) {
        P2pReportInfo info = new P2pReportInfo();
        info.setAct("sdkload");
        info.setCode(code);
        info.setStatus(status);
        info.setSdkver(sdkver);
        sendP2pSdkReport(info);
    }

    /**
     * freeCache and pCache are the megabyte counts from initSdk and are sent as decimal strings.
     */
    public static void reportSdkLoadDetail(String code, String sdkver, boolean openP2p, long freeCache, long pCache) {
        P2pReportInfo info = new P2pReportInfo();
        info.setAct("sdkload");
        info.setCode(code);
        // Status repeats code, unlike reportSdkLoad, where the caller supplies it separately.
        info.setStatus(code);
        info.setSdkver(sdkver);
        info.setFreeCache(String.valueOf(freeCache));
        info.setPCache(String.valueOf(pCache));
        // Encoded as "1" or "0".
        info.setOpenP(openP2p ? "1" : "0");
        sendP2pSdkReport(info);
    }

    /**
     * errorType is sent as a string in the PError field, e.g. 100100 becomes "100100".
     */
    public static void reportP2pError(String sdkver, int errorType, String detail) {
        P2pReportInfo info = new P2pReportInfo();
        info.setAct("perror");
        info.setSdkver(sdkver);
        info.setPError(String.valueOf(errorType));
        info.setDetail(detail);
        sendP2pSdkReport(info);
    }

    /**
     * LocalBroadcastManager keeps the broadcast inside this process; a null info still sends the
     * intent, just without the params bundle.
     */
    public static void sendP2pSdkReport(P2pReportInfo info) {
        Intent intent = new Intent("com.cyvenor.tv.action.CORE_PLAYER_REPORT_EVENT");
        intent.putExtra("type", "onP2PSdkReport");
        if (info != null) {
            Bundle bundle = new Bundle();
            // The map must be Serializable for putSerializable to accept it.
            bundle.putSerializable("p2pSdkParams", info.toReportMap());
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }


    /**
     * Both check events always send an empty errorCode and errMsg, so receivers see only the event
     * type.
     */
    public static void reportDrmCheckLicense() {
        Intent intent = new Intent("com.cyvenor.tv.action.CORE_PLAYER_REPORT_EVENT");
        intent.putExtra("type", "onDrmCheckLicense");
        intent.putExtra("errorCode", "");
        intent.putExtra("errMsg", "");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    public static void reportDrmCheckToken() {
        Intent intent = new Intent("com.cyvenor.tv.action.CORE_PLAYER_REPORT_EVENT");
        intent.putExtra("type", "onDrmCheckToken");
        intent.putExtra("errorCode", "");
        intent.putExtra("errMsg", "");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * Unlike the check events, these two pass the caller's code and message through unchanged.
     */
    public static void reportDrmUrl(String errorCode, String errMsg) {
        Intent intent = new Intent("com.cyvenor.tv.action.CORE_PLAYER_REPORT_EVENT");
        intent.putExtra("type", "onGetDrmUrl");
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errMsg", errMsg);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    public static void reportDrmError(String errorCode, String errorDetail) {
        Intent intent = new Intent("com.cyvenor.tv.action.CORE_PLAYER_REPORT_EVENT");
        intent.putExtra("type", "onPlayDrmError");
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errMsg", errorDetail);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }
}
