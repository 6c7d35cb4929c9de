/*
 * Reacts to any broadcast it receives by either starting the app's auto-start flow or shutting the
 * process down, depending on AutoStartUtil.startState. Both paths act only when no activity is
 * current, so an app with a visible activity is left alone.
 */
package com.cyvenor.tv.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.appsetup.AutoStartUtil;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.log.Logger;

public class SystemBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SystemBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive action = " + intent.getAction());
        // State 1 enables auto-start; any other value takes the exit path.
        if (1 == AutoStartUtil.startState) {
            if (ActivityLifecycleLogic.getCurrentActivity() == null) {
                Logger.i(TAG, "AutoStartService gotoLauncherPage");
                try {
                    // With no network the broadcast is only logged; nothing is retried here.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Logger.i(TAG,"onReceive net is available,start AutoStartService");
                        AutoStartUtil.startAutoStart(context);
                    } else {
                        Logger.d(TAG,"onReceive net is not available");
                    }
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.i(TAG, "finishApp");
            exitApp();
        }
    }

    private void exitApp() {
        if (ActivityLifecycleLogic.getCurrentActivity() == null) {
            // onTerminate is invoked by hand when the context is the Application, so its teardown
            // runs before the process is killed.
            if (AppContext.getContext() instanceof Application) {
                ((Application) AppContext.getContext()).onTerminate();
            }
            AppUtils.killApp();
        }
    }
}
