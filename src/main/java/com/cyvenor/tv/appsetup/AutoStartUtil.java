/*
 * Starts AutoStartService only when the service reports it is not started and no activity of the
 * app is current. If either check holds, it only logs which one skipped the start.
 */
package com.cyvenor.tv.appsetup;

import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.launcher.AutoStartService;

public class AutoStartUtil {
    public static int startState = 1;

    public static void startAutoStart(Context context) {
        if (AutoStartService.isStarted()) {
            Logger.d("AutoStartUtil", "startAutoStartService AutoStartService has started");
        } else if (ActivityLifecycleLogic.getCurrentActivity() != null) {
            Logger.d("AutoStartUtil", "startAutoStartService app is foreground");
        } else {
            Logger.i("AutoStartUtil", "startAutoStartService AutoStartService hasn't started. Now start it");
            context.startService(new Intent(context, AutoStartService.class));
        }
    }
}
