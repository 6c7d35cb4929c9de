/*
 * Listens for broadcasts and ends the app when the system dialogs are closed by the Home key, or
 * when they close with no reason on either of two specific build IDs. onReceive decides from the
 * intent's action and its reason extra. exitApp then broadcasts an app-exit action and calls
 * onTerminate on whichever Application it can find. The enabled flag gates only the close-dialogs
 * path.
 */
package com.cyvenor.tv.base.core.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.log.Logger;

/**
 *
 * Home键监听
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeWatcherReceiver";

    private static final String SYSTEM_REASON = "reason";
    // 系统 Home
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String FIRST_BUILD_ID = "DANGZHI";
    private static final String SECOND_BUILD_ID = "KTU84M";

    // 是否允许工作
    private boolean enabled = true;

    /**
     * Affects only the close-system-dialogs branch; the flag starts as true.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(TAG, "intent:" + intent);

        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_REASON);

            // 部分设备关闭系统对话框时不带 reason
            boolean isFirstBuild = FIRST_BUILD_ID.equalsIgnoreCase(SystemUtil.getBuildId());
            boolean isSecondBuild = SECOND_BUILD_ID.equalsIgnoreCase(SystemUtil.getBuildId());

            Logger.d(TAG, "reason =" + reason);

            // Exits when reason is exactly "homekey", or when reason is null or empty and the
            // build ID matches either constant case-insensitively; any other non-empty reason is
            // ignored.
            if ((TextUtils.equals(SYSTEM_HOME_KEY, reason)
                    || (StringUtils.isEmpty(reason) && isFirstBuild)
                    || (StringUtils.isEmpty(reason) && isSecondBuild))
                    && enabled) {
                exitApp(context);
            }
        } else {
            // Every other action that reaches this receiver exits the app at once, even when
            // enabled is false.
            exitApp(context);
        }
    }

    /**
     * exit app
     */
    private void exitApp(Context context) {
        if (context != null) {
            // The exit broadcast goes out before termination; a null context skips both.
            context.sendBroadcast(new Intent("com.cyvenor.tv.web.AppExit"));

            Application app = null;

            // Prefers the context's application context and falls back to AppContext; if neither
            // is an Application, only the broadcast happens.
            if (context.getApplicationContext() instanceof Application) {
                app = (Application) context.getApplicationContext();
            } else if (AppContext.getContext() instanceof Application) {
                app = (Application) AppContext.getContext();
            }
            if (null != app) {
                app.onTerminate();
            }
        }
    }
}
