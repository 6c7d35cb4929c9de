/*
 * Adapter that opens the stock Android settings and wireless-settings screens through their
 * standard action strings. Input-source selection is attempted only when a specific external
 * package is installed. Every method returns the boolean from JumpAdapterUtil.startByIntent, or
 * false when nothing is launched.
 */
package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvenor.tvos.middle.deviceadapter.api.BaseDeviceAdapter;
import com.cyvenor.tvos.middle.deviceadapter.jumpadapter.JumpAdapterUtil;
import com.cyvenor.tvos.middle.utils.HelpUtils;

public class Android3JumpAdapter extends BaseDeviceAdapter {

    private static final String TAG = Android3JumpAdapter.class.getSimpleName();

    public Android3JumpAdapter(Context context) {
        super(context);
    }


    @Override
    public boolean jumptoSetting() {
        Log.i(TAG, "startAndroid3Setting");
        // This is the platform Settings.ACTION_SETTINGS action, so any installed settings app that
        // handles it can answer.
        Intent serviceIntent = new Intent("android.settings.SETTINGS");
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return JumpAdapterUtil.startByIntent(mContext, serviceIntent);
    }

    @Override
    public boolean jumptoNetWork() {
        Log.i(TAG, "startAndroid3NetSetting");
        // This is the platform Settings.ACTION_WIRELESS_SETTINGS action.
        Intent serviceIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return JumpAdapterUtil.startByIntent(mContext, serviceIntent);
    }

    @Override
    public boolean jumptoSource() {
        // Starts as false, so a device without the package returns false and no launch is
        // attempted.
        boolean result = false;
        Intent serviceIntent = new Intent();
        // The explicit component below exists only in that package, so the install check runs
        // before the intent is built.
        if (HelpUtils.isAppInstalled(mContext, "com.cvte.tv.globalui")) {
            Log.i(TAG, "startPandaCVTESource");
            serviceIntent.setClassName("com.cvte.tv.globalui", "com.cvte.tv.globalui.InputSourceActivity");
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = JumpAdapterUtil.startByIntent(mContext, serviceIntent);
        }
        return result;
    }
}
