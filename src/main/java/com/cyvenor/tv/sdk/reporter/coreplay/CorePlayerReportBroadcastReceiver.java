/*
 * Receives player report broadcasts and routes each one to a reporter. The self-player action
 * sends its serialized map extra to SelfPlayerReportEvent. The core-player action is dispatched by
 * its type extra to P2pReportEvent or to one of the DrmReportEvent handlers. Intents with a null
 * action, any other action, or an unknown type are ignored.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 监听接受广播进行上报
 */

public class CorePlayerReportBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_CORE_PLAYER_REPORT_EVENT = "com.cyvenor.tv.action.CORE_PLAYER_REPORT_EVENT";
    public static final String ACTION_SELF_PLAYER_REPORT_EVENT = "mgtv.player.action.PLAYER_REPORT_EVENT";

    private static final String EXTRA_NAME_P2P_SDK_PARAMS = "p2pSdkParams";
    private static final String EXTRA_NAME_REPORT_PARAMS = "EXTRA_REPORT_PARAMS";
    private static final String EXTRA_TYPE_P2P_SDK_REPORT = "onP2PSdkReport";
    private static final String EXTRA_TYPE_GET_DRM_URL = "onGetDrmUrl";
    private static final String EXTRA_TYPE_PLAY_DRM_ERROR = "onPlayDrmError";
    private static final String EXTRA_TYPE_DRM_CHECK_LICENSE = "onDrmCheckLicense";
    private static final String EXTRA_TYPE_DRM_GET_TOKEN = "onDrmCheckToken";


    private static final String EXTRA_NAME_TYPE = "type";
    private static final String EXTRA_NAME_ERRCODE = "errorCode";
    private static final String EXTRA_NAME_ERRMSG = "errMsg";


    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The null guard keeps the equals checks below from running on a missing action.
        if (intent.getAction() != null)
        {
            if (ACTION_SELF_PLAYER_REPORT_EVENT.equals(intent.getAction()))
            {
                // Returns at once so a self-player intent never reaches the core-player branch.
                SelfPlayerReportEvent.dealSelfPlayerReportData((HashMap) intent.getSerializableExtra(EXTRA_NAME_REPORT_PARAMS));
                return;
            }
            if(ACTION_CORE_PLAYER_REPORT_EVENT.equals(intent.getAction())){
                dealReportData(intent);
            }
        }
    }

    /**
     * Compares the type string against each constant in turn. The two DRM error types forward the
     * errorCode and errMsg extras, the license and token types carry no extras, and the P2P type
     * forwards its p2pSdkParams map.
     */
    private void dealReportData(Intent intent) {
        String type = intent.getStringExtra(EXTRA_NAME_TYPE);
        if(EXTRA_TYPE_P2P_SDK_REPORT.equals(type)){
            P2pReportEvent.dealReport((HashMap<String, String>) intent.getSerializableExtra(EXTRA_NAME_P2P_SDK_PARAMS));
        }
        else if(EXTRA_TYPE_GET_DRM_URL.equals(type)){
            DrmReportEvent.onGetDrmUrl(intent.getStringExtra(EXTRA_NAME_ERRCODE),intent.getStringExtra(EXTRA_NAME_ERRMSG));
        }
        else if(EXTRA_TYPE_PLAY_DRM_ERROR.equals(type)){
            DrmReportEvent.onPlayDrmError(intent.getStringExtra(EXTRA_NAME_ERRCODE),intent.getStringExtra(EXTRA_NAME_ERRMSG));
        }
        else if(EXTRA_TYPE_DRM_CHECK_LICENSE.equals(type)){
            DrmReportEvent.onDrmCheckLicense();
        }
        else if(EXTRA_TYPE_DRM_GET_TOKEN.equals(type)){
            DrmReportEvent.onDrmGetToken();
        }
    }
}
