/*
 * Adapter that opens settings and network pages by sending ACTION_VIEW intents on a custom URI
 * scheme instead of the stock settings actions. Input-source selection repeats the install-checked
 * explicit launch used by Android3JumpAdapter. Each method returns the result of
 * JumpAdapterUtil.startByIntent, or false when the package is missing.
 */
package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cyvenor.tvos.middle.deviceadapter.api.BaseDeviceAdapter;
import com.cyvenor.tvos.middle.deviceadapter.jumpadapter.JumpAdapterUtil;
import com.cyvenor.tvos.middle.utils.HelpUtils;

public class NunaiJumpAdapter extends BaseDeviceAdapter {

    private static final String TAG = NunaiJumpAdapter.class.getSimpleName();

    public NunaiJumpAdapter(Context context) {
        super(context);
    }


    @Override
    public boolean jumptoSetting() {
        Log.i(TAG, "startNunaiSetting");
        Intent settingIntent = new Intent("android.intent.action.VIEW");
        // The settings home is addressed only by its path. The network page below uses another
        // path and adds tag and title query parameters.
        settingIntent.setData(Uri.parse("mgtv://setting/home"));
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return JumpAdapterUtil.startByIntent(mContext, settingIntent);
    }

    @Override
    public boolean jumptoNetWork() {
        Log.i(TAG, "startNunaiNetSetting");
        Intent netintent = new Intent("android.intent.action.VIEW");
        // The query selects the network section and supplies the page title.
        netintent.setData(Uri.parse("mgtv://setting/main?tag=NETWORK&title=网络设置"));
        netintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return JumpAdapterUtil.startByIntent(mContext, netintent);
    }

    @Override
    public boolean jumptoSource() {
        // False is kept when the package is absent, so callers can tell that no launch took place.
        boolean result = false;
        Intent serviceIntent = new Intent();
        // The same package check and component as in Android3JumpAdapter, so the two adapters stay
        // in step.
        if (HelpUtils.isAppInstalled(mContext, "com.cvte.tv.globalui")) {
            Log.i(TAG, "startPandaCVTESource");
            serviceIntent.setClassName("com.cvte.tv.globalui", "com.cvte.tv.globalui.InputSourceActivity");
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = JumpAdapterUtil.startByIntent(mContext, serviceIntent);
        }
        return result;
    }
}
