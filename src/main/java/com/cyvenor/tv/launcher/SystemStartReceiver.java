/*
 * Handles the system start broadcast by deciding whether to launch the app. When
 * AutoStartUtil.startState is 1, handleAutoStart runs after 60 seconds if
 * AppFlags.nonSpecialDevice is set, and at once otherwise. It opens the launcher page only if no
 * activity is current and the config switches allow it; otherwise it calls
 * AutoStartUtil.startAutoStart. Any other start state terminates the app when no activity is
 * current.
 */
package com.cyvenor.tv.launcher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.appsetup.AppFlags;
import com.cyvenor.tv.appsetup.AutoStartUtil;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.MainThreadHandler;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;

/**
 * 开机广播接收者
 */
public class SystemStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.info("SystemStartReceiver", "receive system start broadcast,autoStart = 1");
        if (1 == AutoStartUtil.startState) {
            if (AppFlags.nonSpecialDevice) {
                // The runnable keeps the broadcast's context and runs on the main-thread handler
                // after onReceive has returned.
                MainThreadHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleAutoStart(context);
                    }
                }, 60000);
            } else {
                handleAutoStart(context);
            }
        } else {
            terminateApp();
        }
    }

    private void handleAutoStart(Context context) {
        Logger.info("SystemStartReceiver", "AutoStartService isSettingSelfStart = " + SettingConfigManager.getInstance().isSettingSelfStart()
                + "，isAppAutoStart = " + ServerSideConfigs.isAppAutoStart());
        // Does nothing while an activity is current, so an app already on screen is not launched
        // again.
        if (ActivityLifecycleLogic.getCurrentActivity() == null) {
            // Launching needs the global auto-start switch plus either the self-start setting or
            // the server's app auto-start flag. For example, switch on, setting off and server
            // flag on gives true, while switch off always gives false.
            boolean startFlag = ServerSideConfigs.autoStartEnabled()
                    && (SettingConfigManager.getInstance().isSettingSelfStart() || ServerSideConfigs.isAppAutoStart());
            if (startFlag) {
                Logger.info("SystemStartReceiver", "AutoStartService gotoLauncherPage");
                PageJumper.openLauncher(null);
            } else {
                Logger.info("SystemStartReceiver", "finishApp");
                AutoStartUtil.startAutoStart(context);
            }
        }
    }

    private void terminateApp() {
        // Only tears down when no activity is current; with one on screen the broadcast changes
        // nothing.
        if (ActivityLifecycleLogic.getCurrentActivity() == null) {
            if (AppContext.getContext() instanceof Application) {
                ((Application) AppContext.getContext()).onTerminate();
            }
            // Calls onTerminate first when the context is an Application, then kills the app
            // process through AppUtils.
            AppUtils.killApp();
        }
    }
}
