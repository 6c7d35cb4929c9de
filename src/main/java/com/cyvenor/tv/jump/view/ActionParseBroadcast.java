/*
 * Turns a received broadcast into a launch of BroadcastParseActivity, copying the broadcast's
 * extras so that activity's presenter can parse them.
 */
package com.cyvenor.tv.jump.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;

public class ActionParseBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Prefers the current activity as the launch context and falls back to the application
        // context when none is recorded.
        Context activityContext = BaseActivity.getCurrentActivity();
        activityContext = activityContext != null ? activityContext : AppContext.getContext();
        Intent activityIntent = new Intent();
        activityIntent.setClass(activityContext, BroadcastParseActivity.class);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            String cmd_ex = extras.getString("cmd_ex");
            // Broadcasts whose cmd_ex is "add_play_record" are dropped without starting anything;
            // a broadcast with no extras still launches the activity, just with none.
            if ("add_play_record".equals(cmd_ex)) {
                return;
            }
            activityIntent.putExtras(extras);
        }
        IntentLauncher.startActivitySafely(activityIntent, activityContext);
    }

}
