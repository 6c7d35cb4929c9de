/*
 * Broadcasts whether live playback is in a small window or full screen, as a boolean extra on a
 * fixed action.
 */
package com.cyvenor.tv.base.core;

import android.app.Activity;
import android.content.Intent;

/**
 * 通知应用内其他模块直播的大小窗状态
 */
public class WindowModeHelper {

    public static final String ACTION_WINDOW_MODE = "com.cyvenor.tv.action.LIVE_WINDOW_MODE";
    public static final String EXTRA_LITTLE_WINDOW = "littleWindow";

    /**
     * @param littleWindow true 为小窗, false 为全屏
     */
    public static void notifyWindowMode(Activity activity, boolean littleWindow) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_WINDOW_MODE);
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_LITTLE_WINDOW, littleWindow);
        activity.sendBroadcast(intent);
    }
}
