/*
 * Listens for a player event broadcast and, when it asks to exit, posts an ExitActivityEvent on
 * the event bus. The action must equal "com.cyvenor.video.receive.player.event" and the extra
 * "type" must equal "exit". Any other, missing or empty value returns without posting anything.
 */
package com.cyvenor.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.video.data.ExitActivityEvent;

public class ExitReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Logger.i("ExitReceiver", "intentAction =" + intentAction);
        if (StringUtils.isEmpty(intentAction)) {
            return;
        } else if (!intentAction.equals("com.cyvenor.video.receive.player.event")) {
            return;
        } else {
            String intentType = intent.getStringExtra("type");
            if (StringUtils.isEmpty(intentType)) {
                return;
            } else if (!intentType.equals("exit")) {
                return;
            }

            Logger.i("ExitReceiver", "onReceive exit");

            EventBusUtils.post(new ExitActivityEvent());
        }
    }

}
