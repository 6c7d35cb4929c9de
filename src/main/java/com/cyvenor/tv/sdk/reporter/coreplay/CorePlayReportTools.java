/*
 * Registers one shared receiver for the two player report actions with the app's
 * LocalBroadcastManager. A static flag ensures that repeated register calls add the receiver only
 * once; unregister removes it and clears the flag.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvenor.tv.base.core.AppContext;

public class CorePlayReportTools {

    private static boolean sHasRegister = false;
    private static CorePlayerReportBroadcastReceiver broadcastReceiver;

    /**
     * 初始化及注册相关监听，只需要调用一次即可
     */
    public static void register(String canl){
        // The channel is stored on every call, even when the receiver is already registered.
        DrmReportEvent.setDrmData(canl);
        register();
    }

    public static void register(){
        if(!sHasRegister){
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());
            broadcastReceiver = new CorePlayerReportBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CorePlayerReportBroadcastReceiver.ACTION_CORE_PLAYER_REPORT_EVENT);
            intentFilter.addAction(CorePlayerReportBroadcastReceiver.ACTION_SELF_PLAYER_REPORT_EVENT);
            localBroadcastManager.registerReceiver(broadcastReceiver,intentFilter);
            sHasRegister = true;
        }
    }

    /**
     * Clearing the flag lets a later register call create and add a new receiver.
     */
    public static void unregister(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        sHasRegister = false;
    }
}
