/*
 * Overrides only the settings and network jumps with stock Android intent actions and launches
 * them through JumpAdapterUtil. The other jumps come from BaseDeviceAdapter.
 */
package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvenor.tvos.middle.deviceadapter.api.BaseDeviceAdapter;
import com.cyvenor.tvos.middle.deviceadapter.jumpadapter.JumpAdapterUtil;

/**
 * Default adapter: the stock Android settings actions. Devices without a known vendor page use it,
 * and the vendor adapters below inherit it.
 */
public class AndroidJumpAdapter extends BaseDeviceAdapter {

    private static final String TAG = AndroidJumpAdapter.class.getSimpleName();

    public AndroidJumpAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean jumptoSetting() {
        Log.i(TAG, "startAndroidSetting");
        Intent intent = new Intent("android.settings.SETTINGS");
        // NEW_TASK is set because mContext may not be an activity, and starting an activity from a
        // non-activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gives false rather than throwing when no activity handles the action or the start fails.
        return JumpAdapterUtil.startByIntent(mContext, intent);
    }

    @Override
    public boolean jumptoNetWork() {
        Log.i(TAG, "startAndroidNetSetting");
        // The network jump targets the Wi-Fi settings action rather than a general network page.
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return JumpAdapterUtil.startByIntent(mContext, intent);
    }
}
