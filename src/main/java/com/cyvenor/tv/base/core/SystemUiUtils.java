/*
 * Shows or hides the status and navigation bars through the decor view's system UI flags, and does
 * nothing without an activity or window.
 */
package com.cyvenor.tv.base.core;

import android.app.Activity;
import android.view.View;

/**
 * 系统状态栏/导航栏的显示与隐藏（触屏设备上使用）
 */
public class SystemUiUtils {

    public static void setBarsVisible(Activity activity, boolean visible) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // These flags replace all earlier ones; sticky immersive mode lets a swipe show the bars
        // briefly before they hide again.
        int flags = visible ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }
}
