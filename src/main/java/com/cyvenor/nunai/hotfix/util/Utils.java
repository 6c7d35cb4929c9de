/*
 * Process and screen helpers. isBackground reads this process's importance, and ScreenState
 * registers a receiver that fires once, on the first screen-off broadcast after construction.
 */
package com.cyvenor.nunai.hotfix.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


public class Utils {

    /**
     * 本应用没有前台进程时为true
     */
    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Only IMPORTANCE_FOREGROUND counts as foreground, so visible or service importance also
        // returns true.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 创建即开始监听灭屏，灭屏时回调一次并停止监听
     */
    public static class ScreenState {

        public ScreenState(final Context context, final IOnScreenOff onScreenOff) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Unregistering before the callback means a second screen-off never reaches
                    // the listener. It uses the constructor's context, which is the one that
                    // registered the receiver.
                    context.unregisterReceiver(this);
                    if (onScreenOff != null) {
                        onScreenOff.onScreenOff();
                    }
                }
            }, filter);
        }

        public interface IOnScreenOff {
            void onScreenOff();
        }
    }
}
